package export;

import com.google.common.primitives.ImmutableIntArray;
import com.hivemq.extension.sdk.api.annotations.NotNull;
import com.hivemq.extension.sdk.api.annotations.Nullable;

import message.UserProperty;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes the elements of the backup XML: one indented element per line, a value that XML cannot
 * carry as text in Base64. A null value writes no element.
 */
public final class Base64Util {

    public static final @NotNull Encoder ENCODER = new Encoder();
    public static final @NotNull Base64.Decoder DECODER = Base64.getDecoder();

    private static final @NotNull String INDENT = "    ";

    private Base64Util() {
    }

    /**
     * Encodes bytes into a Base64 string.
     */
    public static final class Encoder {

        public @NotNull String encode(final byte @NotNull [] bytes) {
            return Base64.getEncoder().encodeToString(bytes);
        }
    }

    /**
     * True when the text holds a character that an XML document cannot carry unchanged: a control
     * character (line breaks and tabs are normalized in attributes), a lone surrogate or U+FFFE/U+FFFF.
     */
    public static boolean needsBase64(final @NotNull String value) {
        return value.codePoints().anyMatch(cp -> cp < 0x20 || (cp >= 0xD800 && cp <= 0xDFFF) || cp == 0xFFFE || cp == 0xFFFF);
    }

    public static void indent(final @NotNull XMLStreamWriter writer, final int depth) throws XMLStreamException {
        writer.writeCharacters(INDENT.repeat(depth));
    }

    public static void writeElement(
            final @NotNull XMLStreamWriter writer, final @Nullable String value, final @NotNull String name, final int depth)
            throws XMLStreamException {
        if (value == null) {
            return;
        }
        indent(writer, depth);
        writer.writeStartElement(name);
        writer.writeCharacters(value);
        writer.writeEndElement();
        writer.writeCharacters("\n");
    }

    public static void writeElement(
            final @NotNull XMLStreamWriter writer, final long value, final @NotNull String name, final int depth)
            throws XMLStreamException {
        writeElement(writer, String.valueOf(value), name, depth);
    }

    public static void writeElement(
            final @NotNull XMLStreamWriter writer, final @Nullable Integer value, final @NotNull String name, final int depth)
            throws XMLStreamException {
        writeElement(writer, value == null ? null : String.valueOf(value), name, depth);
    }

    public static void writeElement(
            final @NotNull XMLStreamWriter writer, final boolean value, final @NotNull String name, final int depth)
            throws XMLStreamException {
        writeElement(writer, String.valueOf(value), name, depth);
    }

    /**
     * Bytes are always written in Base64.
     */
    public static void writeElement(
            final @NotNull XMLStreamWriter writer, final byte @Nullable [] value, final @NotNull String name, final int depth)
            throws XMLStreamException {
        writeElement(writer, value == null ? null : ENCODER.encode(value), name, depth);
    }

    /**
     * Writes the Base64 of the text's UTF-8 bytes.
     */
    public static void writeBase64Element(
            final @NotNull XMLStreamWriter writer, final @Nullable String value, final @NotNull String name, final int depth)
            throws XMLStreamException {
        writeElement(writer, value == null ? null : value.getBytes(StandardCharsets.UTF_8), name, depth);
    }

    /**
     * The text that {@link #writeBase64Element} wrote: the Base64 decoded as UTF-8.
     */
    public static @Nullable String decodeText(final @Nullable String base64) {
        return base64 == null ? null : new String(DECODER.decode(base64), StandardCharsets.UTF_8);
    }

    /**
     * Writes one "user-property" element with "name" and "value" per property.
     */
    public static void writeProperties(
            final @NotNull XMLStreamWriter writer, final @NotNull List<UserProperty> userProperties, final int depth)
            throws XMLStreamException {
        for (final UserProperty userProperty : userProperties) {
            indent(writer, depth);
            writer.writeStartElement("user-property");
            writer.writeCharacters("\n");
            writeElement(writer, userProperty.getName(), "name", depth + 1);
            writeElement(writer, userProperty.getValue(), "value", depth + 1);
            indent(writer, depth);
            writer.writeEndElement();
            writer.writeCharacters("\n");
        }
    }

    /**
     * Writes one "subscription-identifier" element per identifier.
     */
    public static void writeProperties(
            final @NotNull XMLStreamWriter writer, final @NotNull ImmutableIntArray subscriptionIdentifiers, final int depth)
            throws XMLStreamException {
        for (int i = 0; i < subscriptionIdentifiers.length(); i++) {
            writeElement(writer, subscriptionIdentifiers.get(i), "subscription-identifier", depth);
        }
    }
}
