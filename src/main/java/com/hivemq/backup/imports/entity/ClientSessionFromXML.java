/*
 * Holds one client session from a backup file. Its Builder takes each field separately, and
 * build() requires the id, disconnected-since, session expiry, exported-at and version. It then
 * copies the client id, disconnected-since, expiry, queue limit and version into the immutable
 * object.
 */
package com.hivemq.backup.imports.entity;

import configuration.ConfigContext;

import com.google.common.base.Preconditions;
import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.hivemq.extension.sdk.api.annotations.Nullable;

/**
 * A client session read from the root element of a client-session file of a backup.
 */
public class ClientSessionFromXML {

	private final @NotNull String clientID;
	private final long disconnectedSince;
	private final long sessionExpiry;
	/**
	 * Null when the backup gave no queue-size maximum; otherwise zero or more, as build()
	 * enforces.
	 */
	private final @Nullable Long queueLimit;
	private final @NotNull String hivemqVersion;

	private ClientSessionFromXML(final @NotNull Builder builder) {
		clientID = builder.clientID;
		// These two unbox Long builder fields; build() has already rejected null for both, so no
		// NullPointerException occurs here.
		disconnectedSince = builder.disconnectedSince;
		sessionExpiry = builder.sessionExpiry;
		queueLimit = builder.queueLimit;
		hivemqVersion = builder.hivemqVersion;
	}

	public @NotNull String getClientID() {
		return clientID;
	}

	public long getDisconnectedSince() {
		return disconnectedSince;
	}

	/** In seconds; a negative value never expires. */
	public long getSessionExpiry() {
		return sessionExpiry;
	}

	public @Nullable Long getQueueLimit() {
		return queueLimit;
	}

	public @NotNull String getHivemqVersion() {
		return hivemqVersion;
	}

	public static class Builder {

		private String clientID;
		/**
		 * Fields are boxed so an unset value stays null and build() can tell it apart from zero.
		 */
		private Long disconnectedSince;
		private Long sessionExpiry;
		private Long queueLimit;
		private Long exportedAt;
		private String hivemqVersion;

		public Builder(final @NotNull ConfigContext services) {
		}

		public @NotNull Builder clientID(final @NotNull String clientID) {
			this.clientID = clientID;
			return this;
		}

		public @NotNull Builder disconnectedSince(final long disconnectedSince) {
			this.disconnectedSince = disconnectedSince;
			return this;
		}

		public @NotNull Builder sessionExpiry(final long sessionExpiry) {
			this.sessionExpiry = sessionExpiry;
			return this;
		}

		public @NotNull Builder queueLimit(final long queueLimit) {
			this.queueLimit = queueLimit;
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

		public @NotNull ClientSessionFromXML build() {
			Preconditions.checkNotNull(clientID, "client id must be set");
			// The emptiness check comes after the null check, so a missing id yields "client id
			// must be set" rather than a NullPointerException from isEmpty.
			Preconditions.checkArgument(!clientID.isEmpty(), "client id must not be empty");
			Preconditions.checkNotNull(disconnectedSince, "disconnected-since must be set");
			Preconditions.checkNotNull(sessionExpiry, "session-expiry-interval must be set");
			Preconditions.checkNotNull(exportedAt, "exported-at must be set");
			Preconditions.checkNotNull(hivemqVersion, "version must be set");
			// A queue limit of 0 passes and -1 fails. sessionExpiry and disconnectedSince get no
			// range check, so negative values pass.
			Preconditions.checkArgument(queueLimit == null || queueLimit >= 0, "queue-size-maximum must not be negative");
			return new ClientSessionFromXML(this);
		}
	}
}
