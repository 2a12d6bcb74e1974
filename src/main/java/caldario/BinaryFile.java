package caldario;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Reads the binary model files: big-endian values, a string as its byte length and UTF-8 bytes, a
 * UUID as two longs, a section as a tag, the payload's length and the payload.
 */
final class BinaryFile
{
	private DataInputStream input;
	/** False when the file could not be opened; isOpen is the same flag. */
	boolean valid;
	boolean isOpen;

	public BinaryFile(File file)
	{
		try
		{
			input = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		}
		catch (IOException e)
		{
			input = null;
		}
		// A failed open leaves input null, and the read methods then must not be called.
		valid = isOpen = input != null;
	}

	public BinaryFile(DataInputStream input)
	{
		this.input = input;
		valid = isOpen = true;
	}

	public final void close()
	{
		try
		{
			// input is null after a failed open, and close is still safe to call then.
			if (input != null)
				input.close();
		}
		catch (IOException e)
		{
		}
		valid = isOpen = false;
	}

	/** Reads a tag and tells whether it is the given one. */
	public final boolean checkTag(int tag) throws IOException
	{
		// This consumes four bytes whether or not the tag matches, so a mismatch cannot be read
		// again.
		return input.readInt() == tag;
	}

	public final boolean checkType(int tag) throws IOException
	{
		return checkTag(tag);
	}

	public final boolean expectTag(int tag) throws IOException
	{
		return checkTag(tag);
	}

	public final boolean seekTag(int tag) throws IOException
	{
		return checkTag(tag);
	}

	/** Skips other sections up to the one with the tag; false at the end of the file. */
	public final boolean findSection(int tag) throws IOException
	{
		try
		{
			// Each skipped section is its tag, a length, then that many payload bytes. For
			// example, tag, 8, then 8 bytes skipped.
			while (input.readInt() != tag)
				input.skipBytes(input.readInt());
			return true;
		}
		catch (EOFException e)
		{
			// An EOFException means no more sections, and the stream is left at its end.
			return false;
		}
	}

	/** Reads the length that follows a section's tag. */
	public final void enterSection() throws IOException
	{
		input.readInt();
	}

	public final void skipLength() throws IOException
	{
		enterSection();
	}

	public final int readVersion() throws IOException
	{
		return input.readInt();
	}

	public final int readValue() throws IOException
	{
		return input.readInt();
	}

	public final int readInt() throws IOException
	{
		return input.readInt();
	}

	public final short readShort() throws IOException
	{
		return input.readShort();
	}

	public final long readLong() throws IOException
	{
		return input.readLong();
	}

	public final float readFloat() throws IOException
	{
		return input.readFloat();
	}

	public final double readDouble() throws IOException
	{
		return input.readDouble();
	}

	public final boolean readBoolean() throws IOException
	{
		return input.readBoolean();
	}

	public final String readString() throws IOException
	{
		// A zero length gives an empty string. A negative length throws
		// NegativeArraySizeException.
		byte[] bytes = new byte[input.readInt()];
		input.readFully(bytes);
		return new String(bytes, "UTF-8");
	}

	public final UUID readUuid() throws IOException
	{
		// The most significant long comes first, as the UUID constructor takes it.
		return new UUID(input.readLong(), input.readLong());
	}

	public final void readBytes(byte[] bytes) throws IOException
	{
		input.readFully(bytes);
	}
}
