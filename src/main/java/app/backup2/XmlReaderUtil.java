package app.backup2;

import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.hivemq.extension.sdk.api.annotations.Nullable;

import java.util.Base64;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads the values of a backup file. The element readers start on a START_ELEMENT, consume its
 * text up to its END_ELEMENT and return null when the text is not a value of their type.
 */
final class XmlReaderUtil {

	private XmlReaderUtil() {
	}

	/** The element's text as it stands; an empty element gives an empty text. */
	static @NotNull String readString(final @NotNull XMLStreamReader reader) throws XMLStreamException {
		return reader.getElementText();
	}

	/** "true" or "false" in any case. */
	static @Nullable Boolean readBoolean(final @NotNull XMLStreamReader reader) throws XMLStreamException {
		final String text = reader.getElementText().trim();
		if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")) {
			return Boolean.parseBoolean(text);
		}
		return null;
	}

	static @Nullable Integer readInteger(final @NotNull XMLStreamReader reader) throws XMLStreamException {
		try {
			return Integer.parseInt(reader.getElementText().trim());
		} catch (final NumberFormatException e) {
			return null;
		}
	}

	static @Nullable Long readLongValue(final @NotNull XMLStreamReader reader) throws XMLStreamException {
		try {
			return Long.parseLong(reader.getElementText().trim());
		} catch (final NumberFormatException e) {
			return null;
		}
	}

	/** The bytes of the element's Base64 text; an empty element gives no bytes. */
	static byte @Nullable [] readBytes(final @NotNull XMLStreamReader reader) throws XMLStreamException {
		try {
			return Base64.getDecoder().decode(reader.getElementText().trim());
		} catch (final IllegalArgumentException e) {
			return null;
		}
	}

	/** The attribute of the current element, or null when it is missing or not a number. */
	static @Nullable Long readLong(final @NotNull XMLStreamReader reader, final @NotNull String attribute) {
		try {
			return readOptionalLong(reader, attribute);
		} catch (final NumberFormatException e) {
			return null;
		}
	}

	/**
	 * The attribute of the current element, or null when it is missing.
	 *
	 * @throws NumberFormatException when it is there but not a number
	 */
	static @Nullable Long readOptionalLong(final @NotNull XMLStreamReader reader, final @NotNull String attribute) {
		final String value = reader.getAttributeValue(null, attribute);
		return value == null ? null : Long.parseLong(value.trim());
	}
}
