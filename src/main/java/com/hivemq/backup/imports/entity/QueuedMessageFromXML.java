/*
 * Holds one queued PUBLISH or PUBREL from a backup. The Builder records the raw element text.
 * build() resolves the type text to a QueuedMessageType, checks ranges and the fields each type
 * requires, decodes the topic when flagged, and hands the enum and topic to the private
 * constructor. The constructor decodes the response topic and content type, fills an absent QoS,
 * packet id or publish id with 0, and freezes the collected user properties and subscription
 * identifiers.
 */
package com.hivemq.backup.imports.entity;

import export.Base64Util;

import configuration.ConfigContext;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.hivemq.backup.format.QueuedMessageXML;
import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.hivemq.extension.sdk.api.annotations.Nullable;


/**
 * A message of a client queue or a shared-subscription queue, read from a "queued-message"
 * element. Topic (when flagged), response topic and content type are Base64 in the file.
 */
public class QueuedMessageFromXML {

	private final @NotNull String queueId;
	private final boolean shared;
	private final @NotNull QueuedMessageXML.QueuedMessageType type;
	/**
	 * Null for a PUBREL, because build() leaves the decoded topic unset outside the PUBLISH
	 * branch.
	 */
	private final @Nullable String topic;
	private final int qos;
	private final int packetId;
	private final long publishId;
	private final @Nullable String clusterId;
	private final @Nullable String responseTopic;
	private final @Nullable String contentType;
	private final byte @Nullable [] payload;
	private final byte @Nullable [] correlationData;
	private final boolean retained;
	private final boolean fromRetainedMessage;
	private final boolean duplicateDelivery;
	private final long timestamp;
	private final @Nullable Long messageExpiryInterval;
	private final @Nullable Integer payloadFormatIndicator;
	/**
	 * Lists keep the order in which the builder's adder methods were called, duplicates included.
	 */
	private final @NotNull ImmutableList<UserPropertyFromXML> userProperties;
	private final @NotNull ImmutableList<Integer> subscriptionIdentifiers;
	private final @NotNull String hivemqVersion;

	private QueuedMessageFromXML(
			final @NotNull Builder builder,
			final @NotNull QueuedMessageXML.QueuedMessageType type,
			final @Nullable String topic) {
		queueId = builder.queueId;
		shared = builder.shared;
		this.type = type;
		this.topic = topic;
		// Absent values become 0. A PUBREL may have no QoS, and a PUBLISH may lack packet and
		// publish ids, so 0 here can mean either zero or missing.
		qos = builder.qos == null ? 0 : builder.qos;
		packetId = builder.packetId == null ? 0 : builder.packetId;
		publishId = builder.publishId == null ? 0 : builder.publishId;
		clusterId = builder.clusterId;
		// Both are decoded here rather than in build(), so the builder holds the text as given and
		// only the built object holds decoded text.
		responseTopic = Base64Util.decodeText(builder.responseTopic);
		contentType = Base64Util.decodeText(builder.contentType);
		// The byte arrays are stored as the builder received them.
		payload = builder.payload;
		correlationData = builder.correlationData;
		retained = builder.retained;
		fromRetainedMessage = builder.fromRetainedMessage;
		duplicateDelivery = builder.duplicateDelivery;
		// Unboxes; build() has already rejected a null timestamp.
		timestamp = builder.timestamp;
		messageExpiryInterval = builder.messageExpiryInterval;
		payloadFormatIndicator = builder.payloadFormatIndicator;
		userProperties = builder.userProperties.build();
		subscriptionIdentifiers = builder.subscriptionIdentifiers.build();
		hivemqVersion = builder.hivemqVersion;
	}

	/** The client id, or the shared subscription id when {@link #isShared()}. */
	public @NotNull String getQueueId() {
		return queueId;
	}

	public boolean isShared() {
		return shared;
	}

	public @NotNull QueuedMessageXML.QueuedMessageType getType() {
		return type;
	}

	public @Nullable String getTopic() {
		return topic;
	}

	public int getQos() {
		return qos;
	}

	public int getPacketId() {
		return packetId;
	}

	public long getPublishId() {
		return publishId;
	}

	public @Nullable String getClusterId() {
		return clusterId;
	}

	public @Nullable String getResponseTopic() {
		return responseTopic;
	}

	public @Nullable String getContentType() {
		return contentType;
	}

	public byte @Nullable [] getPayload() {
		return payload;
	}

	public byte @Nullable [] getCorrelationData() {
		return correlationData;
	}

	public boolean isRetained() {
		return retained;
	}

	public boolean isFromRetainedMessage() {
		return fromRetainedMessage;
	}

	public boolean isDuplicateDelivery() {
		return duplicateDelivery;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/** In seconds; set for every PUBLISH. */
	public @Nullable Long getMessageExpiryInterval() {
		return messageExpiryInterval;
	}

	public @Nullable Integer getPayloadFormatIndicator() {
		return payloadFormatIndicator;
	}

	public @NotNull ImmutableList<UserPropertyFromXML> getUserProperties() {
		return userProperties;
	}

	public @NotNull ImmutableList<Integer> getSubscriptionIdentifiers() {
		return subscriptionIdentifiers;
	}

	public @NotNull String getHivemqVersion() {
		return hivemqVersion;
	}

	public static class Builder {

		private String queueId;
		private boolean shared;
		private String type;
		private String topic;
		/**
		 * False unless set; while false, build() uses the topic text unchanged. It affects only
		 * PUBLISH messages.
		 */
		private boolean base64Topic;
		/**
		 * Boxed fields stay null until set, which build() uses to tell a missing element from a
		 * zero.
		 */
		private Integer qos;
		private Integer packetId;
		private Long publishId;
		private String clusterId;
		private String responseTopic;
		private String contentType;
		private byte[] payload;
		private byte[] correlationData;
		private boolean retained;
		private boolean fromRetainedMessage;
		private boolean duplicateDelivery;
		private Long timestamp;
		private Long messageExpiryInterval;
		private Integer payloadFormatIndicator;
		/**
		 * Each adder call appends one element; there is no way to remove or replace one.
		 */
		private final ImmutableList.Builder<UserPropertyFromXML> userProperties = ImmutableList.builder();
		private final ImmutableList.Builder<Integer> subscriptionIdentifiers = ImmutableList.builder();
		private Long exportedAt;
		private String hivemqVersion;

		public Builder(final @NotNull ConfigContext services) {
		}

		public @NotNull Builder queueId(final @NotNull String queueId) {
			this.queueId = queueId;
			return this;
		}

		public @NotNull Builder shared(final boolean shared) {
			this.shared = shared;
			return this;
		}

		public @NotNull Builder type(final @NotNull String type) {
			this.type = type;
			return this;
		}

		public @NotNull Builder topic(final @NotNull String topic) {
			this.topic = topic;
			return this;
		}

		public @NotNull Builder base64Topic(final boolean base64Topic) {
			this.base64Topic = base64Topic;
			return this;
		}

		public @NotNull Builder qos(final int qos) {
			this.qos = qos;
			return this;
		}

		public @NotNull Builder packetId(final int packetId) {
			this.packetId = packetId;
			return this;
		}

		public @NotNull Builder publishId(final long publishId) {
			this.publishId = publishId;
			return this;
		}

		public @NotNull Builder clusterId(final @NotNull String clusterId) {
			this.clusterId = clusterId;
			return this;
		}

		public @NotNull Builder responseTopic(final @NotNull String responseTopic) {
			this.responseTopic = responseTopic;
			return this;
		}

		public @NotNull Builder contentType(final @NotNull String contentType) {
			this.contentType = contentType;
			return this;
		}

		public @NotNull Builder payload(final byte @NotNull [] payload) {
			this.payload = payload;
			return this;
		}

		public @NotNull Builder correlationData(final byte @NotNull [] correlationData) {
			this.correlationData = correlationData;
			return this;
		}

		public @NotNull Builder retained(final boolean retained) {
			this.retained = retained;
			return this;
		}

		public @NotNull Builder fromRetainedMessage(final boolean fromRetainedMessage) {
			this.fromRetainedMessage = fromRetainedMessage;
			return this;
		}

		public @NotNull Builder duplicateDelivery(final boolean duplicateDelivery) {
			this.duplicateDelivery = duplicateDelivery;
			return this;
		}

		public @NotNull Builder timestamp(final long timestamp) {
			this.timestamp = timestamp;
			return this;
		}

		public @NotNull Builder messageExpiryInterval(final long messageExpiryInterval) {
			this.messageExpiryInterval = messageExpiryInterval;
			return this;
		}

		public @NotNull Builder payloadFormatIndicator(final int payloadFormatIndicator) {
			this.payloadFormatIndicator = payloadFormatIndicator;
			return this;
		}

		public @NotNull Builder userProperty(final @NotNull UserPropertyFromXML userProperty) {
			userProperties.add(userProperty);
			return this;
		}

		public @NotNull Builder subscriptionIdentifier(final int subscriptionIdentifier) {
			subscriptionIdentifiers.add(subscriptionIdentifier);
			return this;
		}

		public @NotNull Builder exportedAt(final long exportedAt) {
			this.exportedAt = exportedAt;
			return this;
		}

		public @NotNull Builder hivemqVersion(final @NotNull String hivemqVersion) {
			this.hivemqVersion = hivemqVersion;
			return this;
		}

		/**
		 * A PUBLISH needs its topic, QoS, payload and expiry interval; every message needs its
		 * type and timestamp.
		 */
		public @NotNull QueuedMessageFromXML build() {
			Preconditions.checkNotNull(queueId, "queue id must be set");
			Preconditions.checkNotNull(type, "type must be set");
			Preconditions.checkNotNull(timestamp, "timestamp must be set");
			Preconditions.checkNotNull(hivemqVersion, "version must be set");
			// Matches the type text exactly, case included. "publish" gives PUBLISH and "pubrel"
			// gives PUBREL, while "PUBLISH" matches nothing and fails with unknown type 'PUBLISH'.
			QueuedMessageXML.QueuedMessageType messageType = null;
			for (final QueuedMessageXML.QueuedMessageType candidate : QueuedMessageXML.QueuedMessageType.values()) {
				if (candidate.getName().equals(type)) {
					messageType = candidate;
				}
			}
			Preconditions.checkArgument(messageType != null, "unknown type '%s'", type);
			// Checked for either type whenever present: 0 and 65535 pass, while 65536 and -1 fail.
			Preconditions.checkArgument(packetId == null || (packetId >= 0 && packetId <= 65535), "packet-id %s out of range", packetId);
			// Only 0, 1 or an absent value pass; 2 fails.
			Preconditions.checkArgument(payloadFormatIndicator == null || payloadFormatIndicator == 0 || payloadFormatIndicator == 1,
					"payload-format-indicator %s is not 0 or 1", payloadFormatIndicator);
			String decodedTopic = null;
			// Inside this branch qos is checked non-null before the range test unboxes it, so a
			// missing QoS gives "qos must be set" instead of a NullPointerException. QoS 3 fails,
			// and an empty payload array passes.
			if (messageType == QueuedMessageXML.QueuedMessageType.PUBLISH) {
				Preconditions.checkNotNull(topic, "topic must be set");
				Preconditions.checkNotNull(qos, "qos must be set");
				Preconditions.checkNotNull(payload, "message must be set");
				Preconditions.checkNotNull(messageExpiryInterval, "message-expiry-interval must be set");
				Preconditions.checkArgument(qos >= 0 && qos <= 2, "qos %s is not 0, 1 or 2", qos);
				// The emptiness test runs on the decoded text, so any topic whose decoded form is
				// empty is rejected as well.
				decodedTopic = base64Topic ? Base64Util.decodeText(topic) : topic;
				Preconditions.checkArgument(!decodedTopic.isEmpty(), "topic must not be empty");
			} else {
				// A PUBREL needs only its packet id beyond the common fields; topic, QoS, payload
				// and expiry may be missing.
				Preconditions.checkNotNull(packetId, "packet-id must be set");
			}
			// The resolved enum and decoded topic go as arguments because the builder keeps only
			// the raw type text and the topic as given.
			return new QueuedMessageFromXML(this, messageType, decodedTopic);
		}
	}
}
