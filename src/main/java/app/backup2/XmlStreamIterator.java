package app.backup2;

import com.hivemq.extension.sdk.api.annotations.NotNull;

import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Walks the "retained-message" elements of a stream and unmarshals each into the given class.
 * After an {@link javax.xml.bind.UnmarshalException} the stream cannot be read on.
 */
class XmlStreamIterator<T> {

	private static final @NotNull String ELEMENT = "retained-message";

	private final @NotNull InputStream inputStream;
	private final @NotNull Class<T> type;
	private final boolean closeInputStream;
	private final @NotNull XMLStreamReader reader;
	private final @NotNull Unmarshaller unmarshaller;

	/**
	 * @param closeInputStream whether {@link #close()} closes the input stream too
	 */
	XmlStreamIterator(
			final @NotNull InputStream inputStream,
			final @NotNull Class<T> type,
			final boolean closeInputStream) throws XMLStreamException {
		this.inputStream = inputStream;
		this.type = type;
		this.closeInputStream = closeInputStream;
		final XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		reader = factory.createXMLStreamReader(inputStream);
		try {
			unmarshaller = JAXBContext.newInstance(type).createUnmarshaller();
		} catch (final JAXBException e) {
			throw new IllegalStateException("No JAXB binding for " + type.getName(), e);
		}
	}

	/** Moves to the start of the next element, if there is one. */
	boolean hasNext() throws XMLStreamException {
		while (!(reader.isStartElement() && ELEMENT.equals(reader.getLocalName()))) {
			if (!reader.hasNext()) {
				return false;
			}
			reader.next();
		}
		return true;
	}

	@NotNull T next() throws XMLStreamException, JAXBException {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		return unmarshaller.unmarshal(reader, type).getValue();
	}

	void close() throws XMLStreamException {
		reader.close();
		if (closeInputStream) {
			try {
				inputStream.close();
			} catch (final IOException e) {
				throw new XMLStreamException("Could not close the input stream", e);
			}
		}
	}
}
