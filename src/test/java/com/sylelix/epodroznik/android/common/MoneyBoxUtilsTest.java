package com.sylelix.epodroznik.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sylelix.epodroznik.android.DI;
import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.datamodel.moneybox.EMTransactionStatus;
import com.sylelix.epodroznik.android.datamodel.moneybox.EMTransactionType;
import com.sylelix.epodroznik.android.datamodel.moneybox.MTransaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The money-box rules the screens rest on: the sums, which recharges count as open (and for how
 * long), and when the stored money-box data are outdated.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyBoxUtilsTest {

	private static final long HOUR = 60 * 60 * 1000L;

	private static MTransaction transaction(EMTransactionType type, EMTransactionStatus status, int amount,
			long created) {
		MTransaction transaction = new MTransaction();
		transaction.setType(type);
		transaction.setStatus(status);
		transaction.setAmount(amount);
		transaction.setCreationTimestamp(new Date(created));
		return transaction;
	}

	@Test
	public void sumsAndOpenRecharges() {
		long now = System.currentTimeMillis();
		MTransaction freshOpen = transaction(EMTransactionType.RECHARGE, EMTransactionStatus.NEW, 1000, now - HOUR);
		MTransaction oldOpen = transaction(EMTransactionType.RECHARGE, EMTransactionStatus.NEW, 500, now - 72 * HOUR);
		MTransaction committed = transaction(EMTransactionType.RECHARGE, EMTransactionStatus.COMMITED, 2000,
				now - 2 * HOUR);
		MTransaction payment = transaction(EMTransactionType.PAYMENT, EMTransactionStatus.NEW, 300, now - 2 * HOUR);
		List<MTransaction> all = Arrays.asList(freshOpen, oldOpen, committed, payment);

		assertEquals(3800, MoneyBoxUtils.getTransactionsSum(all));
		List<MTransaction> open = MoneyBoxUtils.filterOpenRecharges(all);
		assertEquals(Arrays.asList(freshOpen, oldOpen), open);
		assertEquals(1500, MoneyBoxUtils.getTransactionsSum(open));

		assertEquals(Arrays.asList(freshOpen), MoneyBoxUtils.filterOpenRechargesWithAge(all, now, 24 * HOUR));
		assertEquals(Arrays.asList(freshOpen, committed, payment),
				MoneyBoxUtils.removeOpenRechargesWithAge(all, now, 24 * HOUR));
	}

	@Test
	public void dataAreOutdatedBeforeTheFirstSyncAndAfterTheSyncPeriod() {
		long period = DI.INSTANCE.getAppProperties().getSyncFrequency() * 1000L;

		EPApplication.getDataStore().setMoneyBoxSynchrozniationDate(null);
		assertTrue(MoneyBoxUtils.isBeforeFirstSync());
		assertTrue(MoneyBoxUtils.isMoneyBoxDataOutDated());

		EPApplication.getDataStore().setMoneyBoxSynchrozniationDate(new Date());
		assertFalse(MoneyBoxUtils.isBeforeFirstSync());
		assertFalse(MoneyBoxUtils.isMoneyBoxDataOutDated());

		EPApplication.getDataStore().setMoneyBoxSynchrozniationDate(new Date(System.currentTimeMillis() - period - 1000));
		assertTrue(MoneyBoxUtils.isMoneyBoxDataOutDated());
	}
}
