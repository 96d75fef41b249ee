/*
 * Holds one session attribute parsed from a backup. The nested Builder gathers fields in any
 * order, and build() checks that the required ones are present. It then decodes the Base64 key,
 * rejects an empty key or a value over the configured size, and passes the decoded key to the
 * private constructor.
 */
package com.hivemq.backup.imports.entity;

import export.Base64Util;

import configuration.AttributeConfig;

import com.google.common.base.Preconditions;
import com.hivemq.extension.sdk.api.annotations.NotNull;


/**
 * A session attribute read from an "attribute" element of a client-session file; the key is
 * Base64 in the file.
 */
public class AttributeFromXML {

	private final @NotNull String clientId;
	private final @NotNull String key;
	private final byte @NotNull [] value;
	private final long timestamp;
	private final @NotNull String hivemqVersion;

	/**
	 * The key comes as a separate argument because the builder's key field still holds the encoded
	 * text.
	 */
	private AttributeFromXML(final @NotNull Builder builder, final @NotNull String key) {
		clientId = builder.clientId;
		this.key = key;
		value = builder.value;
		timestamp = builder.timestamp;
		hivemqVersion = builder.hivemqVersion;
	}

	public @NotNull String getClientId() {
		return clientId;
	}

	public @NotNull String getKey() {
		return key;
	}

	public byte @NotNull [] getValue() {
		return value;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public @NotNull String getHivemqVersion() {
		return hivemqVersion;
	}

	public static class Builder {

		private final @NotNull AttributeConfig attributeConfig;
		private String clientId;
		private String key;
		private byte[] value;
		/**
		 * Boxed so that an unset timestamp is null and build() can reject it.
		 */
		private Long timestamp;
		private Long exportedAt;
		private String hivemqVersion;

		public Builder(final @NotNull AttributeConfig attributeConfig) {
			this.attributeConfig = attributeConfig;
		}

		public @NotNull Builder clientId(final @NotNull String clientId) {
			this.clientId = clientId;
			return this;
		}

		public @NotNull Builder key(final @NotNull String key) {
			this.key = key;
			return this;
		}

		public @NotNull Builder value(final byte @NotNull [] value) {
			this.value = value;
			return this;
		}

		public @NotNull Builder timestamp(final long timestamp) {
			this.timestamp = timestamp;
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

		public @NotNull AttributeFromXML build() {
			Preconditions.checkNotNull(clientId, "client id must be set");
			Preconditions.checkNotNull(key, "key must be set");
			Preconditions.checkNotNull(value, "value must be set");
			Preconditions.checkNotNull(timestamp, "timestamp must be set");
			Preconditions.checkNotNull(hivemqVersion, "version must be set");
			// Decoding happens only after the null checks, so it never receives a null key; an
			// empty decoded key is rejected next.
			final String decodedKey = Base64Util.decodeText(key);
			Preconditions.checkArgument(!decodedKey.isEmpty(), "key must not be empty");
			// The limit is inclusive: with a maximum of 1024, a 1024-byte value passes and a
			// 1025-byte value fails with "value is larger than 1024 bytes". An empty array passes
			// this check.
			Preconditions.checkArgument(value.length <= attributeConfig.getValueMaxSize(),
					"value is larger than %s bytes", attributeConfig.getValueMaxSize());
			return new AttributeFromXML(this, decodedKey);
		}
	}
}
