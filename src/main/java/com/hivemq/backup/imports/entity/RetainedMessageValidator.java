package com.hivemq.backup.imports.entity;

import configuration.ConfigContext;

import com.hivemq.extension.sdk.api.annotations.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks a retained message read from a backup before it is written.
 */
public class RetainedMessageValidator {

	private static final @NotNull Logger log = LoggerFactory.getLogger(RetainedMessageValidator.class);

	private RetainedMessageValidator() {
	}

	/**
	 * A valid message has a topic without wildcards, a payload, a QoS of 0 to 2, a Base64 content
	 * type and response topic where they are given and a payload format indicator of 0 or 1 where
	 * it is given. The expiry is not checked here.
	 *
	 * @return false, with a log line naming the fault, for a message that must not be imported
	 */
	public static boolean validateRetainedMessage(
			final @NotNull RetainedMessageFromXML message,
			final @NotNull ConfigContext services,
			final @NotNull String fileName) {
		final String fault = findFault(message);
		if (fault != null) {
			log.debug("Retained message from file '{}' will not be imported because {}.", fileName, fault);
			return false;
		}
		return true;
	}

	private static String findFault(final @NotNull RetainedMessageFromXML message) {
		final String topic;
		try {
			topic = message.getTopic();
			message.getContentType();
			message.getResponseTopic();
		} catch (final IllegalArgumentException e) {
			return "a field is not valid Base64";
		}
		if (topic == null || topic.isEmpty()) {
			return "the topic is missing";
		}
		if (topic.contains("+") || topic.contains("#")) {
			return "the topic '" + topic + "' contains a wildcard";
		}
		if (message.getMessage() == null) {
			return "the message of topic '" + topic + "' is missing";
		}
		if (message.getQos() == null || message.getQos() < 0 || message.getQos() > 2) {
			return "the qos of topic '" + topic + "' is not 0, 1 or 2";
		}
		final Integer indicator = message.getPayloadFormatIndicator();
		if (indicator != null && indicator != 0 && indicator != 1) {
			return "the payload format indicator of topic '" + topic + "' is not 0 or 1";
		}
		return null;
	}
}
