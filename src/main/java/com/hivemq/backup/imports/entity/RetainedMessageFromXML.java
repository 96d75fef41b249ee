/*
 * JAXB fills the fields straight from the matching child elements of a "retained-message" element,
 * since access is by field. Most getters hand back the stored value as read. The topic is passed
 * through Base64Util.decodeText only when "topic-base64" is true, while content type and response
 * topic are always passed through it. This decoding runs again on every getter call. The version
 * is never read from XML and is set afterwards through setHivemqVersion.
 */
package com.hivemq.backup.imports.entity;

import export.Base64Util;

import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.hivemq.extension.sdk.api.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A retained message, unmarshalled from a "retained-message" element of a retained-messages file.
 * The getters give the topic, content type and response topic decoded; {@link
 * RetainedMessageValidator} checks the fields before the message is written.
 */
@XmlRootElement(name = "retained-message")
@XmlAccessorType(XmlAccessType.FIELD)
public class RetainedMessageFromXML {

	@XmlElement(name = "exported-at")
	private Long exportedAt;
	/**
	 * A primitive, so an absent "topic-base64" element leaves it false and the topic is returned
	 * as written.
	 */
	@XmlElement(name = "topic-base64")
	private boolean topicBase64;
	@XmlElement(name = "topic")
	private String topic;
	/**
	 * An absent "timestamp" element leaves 0 here, not null.
	 */
	@XmlElement(name = "timestamp")
	private long timestamp;
	@XmlElement(name = "message")
	private byte[] message;
	/**
	 * Boxed, so a missing "qos" element stays null, which the validator rejects.
	 */
	@XmlElement(name = "qos")
	private Integer qos;
	@XmlElement(name = "message-expiry-interval")
	private Long messageExpiry;
	@XmlElement(name = "content-type")
	private String contentType;
	@XmlElement(name = "response-topic")
	private String responseTopic;
	@XmlElement(name = "correlation-data")
	private byte[] correlationData;
	@XmlElement(name = "payload-format-indicator")
	private Integer payloadFormatIndicator;
	/**
	 * Starts as an empty list, so getUserProperties returns an empty list rather than null when no
	 * "user-property" element appears.
	 */
	@XmlElement(name = "user-property")
	private List<UserPropertyFromXML> userProperties = new ArrayList<>();
	/**
	 * Marked transient, so unmarshalling never sets it; it stays null until setHivemqVersion is
	 * called.
	 */
	@XmlTransient
	private String hivemqVersion;

	public @Nullable String getTopic() {
		// With the flag false the raw text is returned unchanged. The validator calls this getter
		// so that an IllegalArgumentException raised while decoding marks the message invalid.
		return topicBase64 ? Base64Util.decodeText(topic) : topic;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public byte @Nullable [] getMessage() {
		return message;
	}

	public @Nullable Integer getQos() {
		return qos;
	}

	/** In seconds; a negative value never expires. */
	public @Nullable Long getMessageExpiry() {
		return messageExpiry;
	}

	public @Nullable String getContentType() {
		// Decoded without any flag, so a plain-text content type goes through the same decoder as
		// an encoded one.
		return Base64Util.decodeText(contentType);
	}

	public @Nullable String getResponseTopic() {
		return Base64Util.decodeText(responseTopic);
	}

	public byte @Nullable [] getCorrelationData() {
		return correlationData;
	}

	public @Nullable Integer getPayloadFormatIndicator() {
		return payloadFormatIndicator;
	}

	public @NotNull List<UserPropertyFromXML> getUserProperties() {
		return userProperties;
	}

	public @Nullable String getHivemqVersion() {
		return hivemqVersion;
	}

	public void setHivemqVersion(final @NotNull String hivemqVersion) {
		this.hivemqVersion = hivemqVersion;
	}
}
