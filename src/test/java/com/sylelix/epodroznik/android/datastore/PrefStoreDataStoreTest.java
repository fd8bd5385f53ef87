package com.sylelix.epodroznik.android.datastore;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The key/value store the app keeps its data in.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefStoreDataStoreTest {

	@Test
	public void bigPrivateDataReadsBackTheBytesStored() {
		byte[] data = { (byte) 0xff, 0, (byte) 0xc3, 'a', (byte) 0x80 };
		new PrefStoreDataStore(RuntimeEnvironment.getApplication()).putBigPrivateData("key", data);

		assertArrayEquals(data, new PrefStoreDataStore(RuntimeEnvironment.getApplication()).getBigPrivateData("key"));
	}
}
