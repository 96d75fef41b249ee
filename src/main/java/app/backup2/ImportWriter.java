/*
 * Turns parsed backup records into domain objects and writes them into the node's stores, with one
 * overload per record kind: sessions, subscriptions, queued messages, attributes and retained
 * messages. Each write runs synchronously on the calling thread and returns an already completed
 * future, so a caller waiting on it finds the store already updated. The two private helpers
 * convert the optional payload format code and the user-property list that queued and retained
 * messages share.
 */
package app.backup2;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.primitives.ImmutableIntArray;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.hivemq.backup.format.QueuedMessageXML;
import com.hivemq.backup.imports.entity.AttributeFromXML;
import com.hivemq.backup.imports.entity.ClientSessionFromXML;
import com.hivemq.backup.imports.entity.QueuedMessageFromXML;
import com.hivemq.backup.imports.entity.RetainedMessageFromXML;
import com.hivemq.backup.imports.entity.RetainedMessageValidator;
import com.hivemq.backup.imports.entity.SubscriptionFromXML;
import com.hivemq.backup.imports.entity.UserPropertyFromXML;
import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.hivemq.extension.sdk.api.annotations.Nullable;

import attribute.Attribute;

import message.MessageBody;
import message.PayloadFormatIndicator;
import message.QoS;
import message.UserProperty;

import messages.RetainedMessage;

import model.ClientSession;

import publish.PublishMessage;

import pubrel.PubrelMessage;

import queue.QueuedMessageEntry;
import queue.QueuedMessageStore;

import session.MessageStore;
import session.SubscriptionStore;

import sharedsubscription.SharedSubscriptionProvider;

import storage.AttributeStore;
import storage.RetainedMessageProvider;

import subscribe.RetainHandling;
import subscribe.Subscription;

import java.util.List;
import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Writes the records of a backup into the node's stores. The stores are in memory, so each write
 * is done when its future is returned.
 */
@Singleton
public class ImportWriter {

	private final @NotNull MessageStore messageStore;
	private final @NotNull SubscriptionStore subscriptionStore;
	private final @NotNull QueuedMessageStore queuedMessageStore;
	/**
	 * Shared-subscription queues are written here, apart from the per-client queues in
	 * queuedMessageStore.
	 */
	private final @NotNull SharedSubscriptionProvider sharedSubscriptionProvider;
	private final @NotNull AttributeStore attributeStore;
	private final @NotNull RetainedMessageProvider retainedMessageStore;

	@Inject
	public ImportWriter(
			final @NotNull MessageStore messageStore,
			final @NotNull SubscriptionStore subscriptionStore,
			final @NotNull QueuedMessageStore queuedMessageStore,
			final @NotNull SharedSubscriptionProvider sharedSubscriptionProvider,
			final @NotNull AttributeStore attributeStore,
			final @NotNull RetainedMessageProvider retainedMessageStore) {
		this.messageStore = messageStore;
		this.subscriptionStore = subscriptionStore;
		this.queuedMessageStore = queuedMessageStore;
		this.sharedSubscriptionProvider = sharedSubscriptionProvider;
		this.attributeStore = attributeStore;
		this.retainedMessageStore = retainedMessageStore;
	}

	/**
	 * An imported session is disconnected since the time in the backup.
	 */
	public @NotNull ListenableFuture<Void> write(final @NotNull ClientSessionFromXML session) {
		// The session is stored with false as the first ClientSession argument, together with the
		// backup's expiry, queue limit and disconnect time.
		messageStore.putClientSession(session.getClientID(),
				new ClientSession(false, session.getSessionExpiry(), session.getQueueLimit()), session.getDisconnectedSince());
		return Futures.immediateVoidFuture();
	}

	public @NotNull ListenableFuture<Void> write(final @NotNull SubscriptionFromXML subscription) {
		// QoS and retain handling are kept in the backup as numeric codes, so both go through
		// fromCode before the Subscription is built.
		subscriptionStore.addSubscription(subscription.getClientId(), new Subscription(subscription.getTopicFilter(),
				QoS.fromCode(subscription.getQos()), subscription.isNoLocal(), subscription.isRetainAsPublished(),
				RetainHandling.fromCode(subscription.getRetainHandling()), subscription.getSubscriptionIdentifier()));
		return Futures.immediateVoidFuture();
	}

	/**
	 * Appends the message to the client's queue, or to the shared subscription's queue.
	 */
	public @NotNull ListenableFuture<Void> write(final @NotNull QueuedMessageFromXML queued) {
		final MessageBody message;
		// Any record not tagged PUBLISH is rebuilt as a PubrelMessage, which carries only the
		// packet id, user properties, timestamp and expiry.
		if (queued.getType() == QueuedMessageXML.QueuedMessageType.PUBLISH) {
			// A PUBLISH record must have a topic and a message expiry. requireNonNull throws a
			// NullPointerException for a record lacking either, so this write fails before any
			// queue is touched.
			message = new PublishMessage.Builder(Objects.requireNonNull(queued.getTopic()), QoS.fromCode(queued.getQos()), queued.getPayload())
					.packetId(queued.getPacketId())
					.publishId(queued.getPublishId())
					.clusterId(queued.getClusterId())
					.responseTopic(queued.getResponseTopic())
					.contentType(queued.getContentType())
					.correlationData(queued.getCorrelationData())
					.retained(queued.isRetained())
					.duplicateDelivery(queued.isDuplicateDelivery())
					.timestamp(queued.getTimestamp())
					.messageExpiryInterval(Objects.requireNonNull(queued.getMessageExpiryInterval()))
					.payloadFormatIndicator(payloadFormatIndicator(queued.getPayloadFormatIndicator()))
					.userProperties(userProperties(queued.getUserProperties()))
					.subscriptionIdentifiers(ImmutableIntArray.copyOf(queued.getSubscriptionIdentifiers()))
					.build();
		} else {
			// A missing expiry is passed as -1 here, rather than rejected as in the PUBLISH
			// branch.
			final Long expiry = queued.getMessageExpiryInterval();
			message = new PubrelMessage(queued.getPacketId(), userProperties(queued.getUserProperties()), queued.getTimestamp(),
					expiry == null ? -1 : expiry);
		}
		// The entry keeps the from-retained-message flag whichever queue it goes to.
		final QueuedMessageEntry entry = new QueuedMessageEntry(message, queued.isFromRetainedMessage());
		if (queued.isShared()) {
			// The id is "<share name>/<topic filter>"; a share name holds no '/'.
			final int slash = queued.getQueueId().indexOf('/');
			// For the id "group/sensors/#" the slash is at 5, which gives the share name "group"
			// and the filter "sensors/#". An id with no '/' gives -1, and one starting with '/'
			// gives 0; both make checkArgument throw an IllegalArgumentException.
			Preconditions.checkArgument(slash > 0, "shared subscription id '%s' names no topic filter", queued.getQueueId());
			sharedSubscriptionProvider.addQueuedEntry(queued.getQueueId().substring(0, slash), queued.getQueueId().substring(slash + 1), entry);
		} else {
			// A non-shared queue id is used whole as the key of the client's queue.
			queuedMessageStore.addQueuedMessage(queued.getQueueId(), entry);
		}
		return Futures.immediateVoidFuture();
	}

	public @NotNull ListenableFuture<Void> write(final @NotNull AttributeFromXML attribute) {
		attributeStore.putAttribute(attribute.getClientId(), new Attribute(attribute.getKey(), attribute.getValue(), attribute.getTimestamp()));
		return Futures.immediateVoidFuture();
	}

	/**
	 * The message must have passed {@link RetainedMessageValidator}.
	 */
	public @NotNull ListenableFuture<Void> write(final @NotNull RetainedMessageFromXML retained) {
		// All arguments are evaluated before the store call, so a missing topic, message, QoS code
		// or expiry throws a NullPointerException before anything is written.
		retainedMessageStore.putRetainedMessage(Objects.requireNonNull(retained.getTopic()), new RetainedMessage(
				Objects.requireNonNull(retained.getMessage()), QoS.fromCode(Objects.requireNonNull(retained.getQos())),
				retained.getTimestamp(), Objects.requireNonNull(retained.getMessageExpiry()), retained.getContentType(),
				retained.getResponseTopic(), retained.getCorrelationData(),
				payloadFormatIndicator(retained.getPayloadFormatIndicator()), userProperties(retained.getUserProperties())));
		return Futures.immediateVoidFuture();
	}

	private static @Nullable PayloadFormatIndicator payloadFormatIndicator(final @Nullable Integer code) {
		// A null code stays null, meaning no indicator, and never reaches fromCode.
		return code == null ? null : PayloadFormatIndicator.fromCode(code);
	}

	private static @NotNull List<UserProperty> userProperties(final @NotNull List<UserPropertyFromXML> properties) {
		// Copies each property into an immutable list in input order; an empty input gives an
		// empty list.
		final ImmutableList.Builder<UserProperty> userProperties = ImmutableList.builder();
		for (final UserPropertyFromXML property : properties) {
			userProperties.add(new UserProperty(property.getName(), property.getValue()));
		}
		return userProperties.build();
	}
}
