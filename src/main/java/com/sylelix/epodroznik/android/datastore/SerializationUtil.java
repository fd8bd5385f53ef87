package com.sylelix.epodroznik.android.datastore;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialization of stored values: as bytes, or as Base64 text for preferences.
 */
public final class SerializationUtil {

	private SerializationUtil() {
	}

	public static String toString(Serializable object) throws IOException {
		return Base64.encodeToString(toBytesArray(object), Base64.NO_WRAP);
	}

	/**
	 * @throws IllegalArgumentException
	 *             when the text is not Base64
	 */
	public static Serializable fromString(String string) throws IOException, ClassNotFoundException {
		return (Serializable) fromBytesArray(Base64.decode(string, Base64.DEFAULT));
	}

	public static byte[] toBytesArray(Serializable object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bytes);
		try {
			oos.writeObject(object);
		} finally {
			oos.close();
		}
		return bytes.toByteArray();
	}

	public static Object fromBytesArray(byte[] data) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
		try {
			return ois.readObject();
		} finally {
			ois.close();
		}
	}
}
