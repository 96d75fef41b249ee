/*
 * Holds one subscription that cannot be changed once built. The Builder collects its fields in any
 * order. build then checks that the required ones are set, decodes the topic when flagged, checks
 * the value ranges and hands the decoded topic to the private constructor. The constructor copies
 * every other field from the builder.
 */
package com.hivemq.backup.imports.entity;

import export.Base64Util;

import configuration.ConfigContext;

import com.google.common.base.Preconditions;
import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.hivemq.extension.sdk.api.annotations.Nullable;


/**
 * A subscription read from a "subscription" element of a client-session file.
 */
public class SubscriptionFromXML {

	private final @NotNull String clientId;
	private final @NotNull String topicFilter;
	private final int qos;
	private final boolean noLocal;
	private final boolean retainAsPublished;
	private final int retainHandling;
	/**
	 * Null when the builder never received an identifier.
	 */
	private final @Nullable Integer subscriptionIdentifier;
	private final @NotNull String hivemqVersion;

	/**
	 * The topic is passed in separately because the builder's own topicFilter may still be Base64
	 * text.
	 */
	private SubscriptionFromXML(final @NotNull Builder builder, final @NotNull String topicFilter) {
		clientId = builder.clientId;
		this.topicFilter = topicFilter;
		qos = builder.qos;
		noLocal = builder.noLocal;
		retainAsPublished = builder.retainAsPublished;
		retainHandling = builder.retainHandling;
		subscriptionIdentifier = builder.subscriptionIdentifier;
		hivemqVersion = builder.hivemqVersion;
	}

	public @NotNull String getClientId() {
		return clientId;
	}

	public @NotNull String getTopicFilter() {
		return topicFilter;
	}

	public int getQos() {
		return qos;
	}

	public boolean isNoLocal() {
		return noLocal;
	}

	public boolean isRetainAsPublished() {
		return retainAsPublished;
	}

	public int getRetainHandling() {
		return retainHandling;
	}

	public @Nullable Integer getSubscriptionIdentifier() {
		return subscriptionIdentifier;
	}

	public @NotNull String getHivemqVersion() {
		return hivemqVersion;
	}

	public static class Builder {

		private String clientId;
		private String topicFilter;
		private boolean base64Topic;
		/**
		 * Boxed so that build can tell an unset qos apart from an explicit 0.
		 */
		private Integer qos;
		private boolean noLocal;
		private boolean retainAsPublished;
		/**
		 * Left unset, it is 0, which passes the range check in build.
		 */
		private int retainHandling;
		/**
		 * Stays null unless subscriptionIdentifier is called; null passes the positivity check.
		 */
		private Integer subscriptionIdentifier;
		private Long exportedAt;
		private String hivemqVersion;

		public Builder(final @NotNull ConfigContext services) {
		}

		public @NotNull Builder clientId(final @NotNull String clientId) {
			this.clientId = clientId;
			return this;
		}

		public @NotNull Builder topicFilter(final @NotNull String topicFilter) {
			this.topicFilter = topicFilter;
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

		public @NotNull Builder noLocal(final boolean noLocal) {
			this.noLocal = noLocal;
			return this;
		}

		public @NotNull Builder retainAsPublished(final boolean retainAsPublished) {
			this.retainAsPublished = retainAsPublished;
			return this;
		}

		public @NotNull Builder retainHandling(final int retainHandling) {
			this.retainHandling = retainHandling;
			return this;
		}

		public @NotNull Builder subscriptionIdentifier(final int subscriptionIdentifier) {
			this.subscriptionIdentifier = subscriptionIdentifier;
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
		 * The topic is decoded here, because its "topic-base64" flag may come before or after it.
		 */
		public @NotNull SubscriptionFromXML build() {
			Preconditions.checkNotNull(clientId, "client id must be set");
			Preconditions.checkNotNull(topicFilter, "topic must be set");
			Preconditions.checkNotNull(qos, "qos must be set");
			Preconditions.checkNotNull(hivemqVersion, "version must be set");
			// Only the flag decides whether to decode, so text that merely looks like Base64 stays
			// as written when base64Topic is false.
			final String topic = base64Topic ? Base64Util.decodeText(topicFilter) : topicFilter;
			// Checked after decoding, so an encoded value that decodes to empty text is rejected
			// with IllegalArgumentException.
			Preconditions.checkArgument(!topic.isEmpty(), "topic must not be empty");
			// For example, qos 3 throws IllegalArgumentException with "qos 3 is not 0, 1 or 2".
			Preconditions.checkArgument(qos >= 0 && qos <= 2, "qos %s is not 0, 1 or 2", qos);
			Preconditions.checkArgument(retainHandling >= 0 && retainHandling <= 2, "retain-handling %s is not 0, 1 or 2", retainHandling);
			// Zero and negative identifiers are rejected, while an identifier never set passes.
			Preconditions.checkArgument(subscriptionIdentifier == null || subscriptionIdentifier > 0,
					"subscription-identifier must be positive");
			return new SubscriptionFromXML(this, topic);
		}
	}
}
