package com.hivemq.backup.format;

import com.hivemq.extension.sdk.api.annotations.NotNull;

/**
 * The kinds of queued messages in the backup XML.
 */
public final class QueuedMessageXML {

    private QueuedMessageXML() {
    }

    public enum QueuedMessageType {
        PUBLISH("publish"),
        PUBREL("pubrel");

        private final @NotNull String name;

        QueuedMessageType(final @NotNull String name) {
            this.name = name;
        }

        /**
         * @return the text of the "type" element
         */
        public @NotNull String getName() {
            return name;
        }
    }
}
