package com.hivemq.backup.imports.entity;

import com.hivemq.extension.sdk.api.annotations.NotNull;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * One user property of an imported message: a "user-property" element with "name" and "value".
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class UserPropertyFromXML {

	@XmlElement(name = "name")
	private String name;
	@XmlElement(name = "value")
	private String value;

	// for JAXB
	UserPropertyFromXML() {
	}

	public UserPropertyFromXML(final @NotNull String name, final @NotNull String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
