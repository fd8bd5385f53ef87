/*
 * Stores longs in a growable array: size counts the used prefix of content, and resize doubles the
 * capacity when more room is needed. Nearly every operation acts on that prefix alone, and
 * shrinking just lowers size while keeping the array. Sorting runs a partial quicksort and then an
 * insertion sort. The findFirstNotLess searches expect ascending content, narrow a range by
 * interpolation or by halving, and finish with a linear scan.
 */
package com.sylelix.common.collection.impl;

import com.sylelix.common.collection.ILongComparator;
import com.sylelix.common.collection.ILongPredicate;
import com.sylelix.common.exception.NException;

import java.io.Serializable;
import java.util.Arrays;

public class NTableLong implements Serializable{
	
	/**
	 * The searches stop narrowing once high-low is at most this many slots and scan linearly from
	 * there.
	 */
	private static final int INTERPOLATION_SEARCH_MIN_SIZE = 50;
	private static final int BINARY_SEARCH_MIN_SIZE = 40;
	private static final int MAX_TOSTRING_COUNT = 10;
	/**
	 * qsort leaves ranges with r-l below this, at most seven elements, to the final insertion
	 * sort.
	 */
	private static final long MIN_QSORT_SIZE = 7;
	private static final long serialVersionUID = 1L;
	private static final ILongComparator defaultComparator =new ILongComparator() {
		@Override
		public boolean lessThan(long a, long b) {
			return a<b;
		}
	};

	private int size = 0;
	private long[] content;

	public NTableLong(int capacity ){
		content = new long[capacity];
	}
	
	/**
	 * Starts with capacity 10; copyFrom replaces the array when ntl needs more.
	 */
	public NTableLong(NTableLong ntl) {
		this(10);
		copyFrom(ntl);
	}
	public void copyFrom(NTableLong ntl) {
		size = ntl.size;
		
		try {
			// The +1 makes equal sizes reallocate too: with size 10 and a 10-slot array, content
			// becomes a copy of ntl's whole array at ntl's capacity.
			if(content.length < size+1){
				content = Arrays.copyOf(ntl.content, ntl.content.length);
			}else{
				for(int i=0; i<ntl.size(); i++)
					content[i] = ntl.content[i];				
			}
		} catch (OutOfMemoryError e) {
			// OutOfMemoryError is rethrown as NException with the requested length.
			throw NException.createSimple("while allocating "+ntl.content.length+" longs", e);
		}
	}

	public NTableLong() {
		this(2);
	}
	public NTableLong(long[] initValue) {
		this(initValue.length);
		resize(initValue.length);
		for(int i=0; i<initValue.length; i++)
			content[i] = initValue[i];
	}

	public void resize(int newSize) {
		if(newSize > content.length){
			// Capacity doubles at least once, starting from 1 for an empty array: a length of 2
			// and newSize 5 gives 4, then 8.
			int newCapacity = Math.max(content.length, 1);
			boolean capacityCheckRequired = false;
			do{
				newCapacity *= 2;
				capacityCheckRequired = newSize > newCapacity; 
			} while(capacityCheckRequired);
			try {
				content = Arrays.copyOf(content, newCapacity);
			} catch (OutOfMemoryError e) {
				throw NException.createSimple("while allocating "+newCapacity+" longs", e);
			}
		}
		// Shrinking only lowers size; slots past it keep their old values.
		size = newSize;
	}
	
	public final long getLong(long index){
		// The index is cast to int and is bounded only by the array's length, not by size.
		return content[(int)index];
	}
	
	public final void setLong(long index, long l){
		content[(int)index] = l;
	}
	
	public final void appendLong(long a){
		resize(size+1);
		content[size()-1] = a;
	}	
	
	public final void popBack() {
		resize(size()-1);
	}
	
	public final void swap(int i, int j) {
		long tmp = content[i];
		content[i]=content[j];
		content[j]=tmp;
	}
	// Quicksort leaves short ranges unsorted; the insertion sort finishes them.
	public final void sort(ILongComparator comparator) {
		// isort passes over every element, not only the short ranges, so the final order rests on
		// it.
		qsort(0,size()-1, comparator);
		isort(comparator);
	}
	private void isort(ILongComparator c) {
		for (int i=0; i<size();i++) {
			long e=content[i];
			int j=i;
			// Shifts larger elements right until e fits; only a strict lessThan moves them, so
			// equal elements keep their relative order in this pass.
			for (; j>0 && c.lessThan( e,content[j-1]);j--)
				content[j]=content[j-1];
			content[j]=e;
		}
	}
	private void qsort(int l, int r, ILongComparator c) {
		if (r-l<MIN_QSORT_SIZE) return;
		// The middle element becomes the pivot at l; i advances past smaller elements, j steps
		// down past larger ones, and a pair on the wrong sides is swapped until the scans meet.
		swap(l,(l+r)/2);
		long p=content[l];
		int i=l,j=r+1;
		for (;;) {
			while(i+1<=r && c.lessThan( content[i+1],p)) { i++; }
			while(c.lessThan( p,content[--j])) {}
			if (i+1>j) break;
			swap(i+1,j);
			i++;
		}
		qsort(l,i,c);		
		qsort(i+1,r,c);		
	}

	public long getLast() {
		return content[size-1];
	}
	/**
	 * Moves the shared tail into common: a=[1,2,3] and b=[5,2,3] leave a=[1], b=[5] and
	 * common=[2,3].
	 */
	public static void removeCommonSuffix(NTableLong a, NTableLong b, NTableLong common) {
		int aS0 = a.size();
		int bS0 = b.size();
		int cS0 = common.size();
		common.clear();
		while(!a.isEmpty() && !b.isEmpty() && a.getLast()==b.getLast()){
			common.appendLong(a.getLast());
			a.popBack();
			b.popBack();
		}
		// Values were collected from the back, so reversing restores their original order.
		common.reverse();
		int aS1 = a.size();
		int bS1 = b.size();
		int cS1 = common.size();
		assert aS0==aS1+cS1;
		assert bS0==bS1+cS1;
	}
	public void clear() {
		size = 0;
	}
	
	public void reverse(){
		for(int i=0, j=size()-1; i<j; i++, j--)
			swap(i, j);
	}
	public long getFirst(){
		return content[0];
	}
	public void appendOther(NTableLong ntl) {
		for(int i=0; i < ntl.size(); i++)
			appendLong(ntl.content[i]);
	}
	public long[] asArray() {
		long[] res = new long[size()];
		for(int i=0; i < size(); i++){
			res[i] = content[i]; 
		}
		return res;
	}
	
	public boolean contains(long value){
		for(int i=0; i < size(); i++){
			if(content[i]==value)
				return true;
		}
		return false;
	}
	
	public boolean test_checkUnique() {
		NTableLong sorted = new NTableLong(this);
		sorted.sort(new ILongComparator() {
			@Override
			public boolean lessThan(long a, long b) {
				return a<b;
			}
		});
		for(int i=1; i<sorted.size(); i++){
			if(sorted.content[i-1]==sorted.content[i])
				return false;
		}
		return true;
	}
	public void sort() {
		sort(defaultComparator);
	}
	public void append(long[] fields) {
		for(int i=0; i<fields.length; i++){
			appendLong(fields[i]);
		}
	}
	public NTableLong getSorted() {
		NTableLong result = new NTableLong(this);
		result.sort();
		return result;
	}
	public int size() {
		return size;
	}
	public void fillTable(long from, long to, long value) {
		Arrays.fill(content, (int)from, (int)to, value);		
	}
	public boolean isEmpty() {
		return size==0;
	}
	/**
	 * Drops the first fromIdx elements: [a,b,c,d] with trimLeft(1) gives [b,c,d].
	 */
	public void trimLeft(int fromIdx) {
		for(int i=0; i< size()-fromIdx;i++)
			content[i] = content[i+fromIdx];
		resize(size()-fromIdx);
	}
	/**
	 * The argument counts the elements removed from the end: size 5 with trimRight(2) leaves the
	 * first 3.
	 */
	public void trimRight(int fromIdx) {
		resize(size()-fromIdx);
	}
	public void addFirst(long value) {
		addFirstEmpty(1);
		content[0] = value;
	}
	/**
	 * Shifts every element up by idxSize; the opened leading slots keep whatever was stored there
	 * before.
	 */
	public void addFirstEmpty(int idxSize) {
		resize(size()+idxSize);
		for(int i=size()-1;i>=idxSize; i--)
			content[i]=content[i-idxSize];
	}
	/**
	 * Runs in constant time but changes the order: the last element fills idx.
	 */
	public void swapRemove(int idx) {
		setLong(idx, getLast());
		popBack();
	}
	public void removeDuplicates() {
		NSetLong visited = new NSetLong();
		// Uses swapRemove, so the order is not kept; a duplicate at i is replaced by the last
		// element, which is then tested in the same slot.
		for(int i=0; i<size(); ){
			long value = getLong(i);
			if(visited.contains(value)){
				swapRemove(i);
				// not increasing i;
			}else{
				visited.insert(value);
				i++;
			}
		}
	}
	public long getMinValue() {
		// An empty table gives 0, which cannot be told apart from a stored 0.
		if(isEmpty())return 0;
		long result = getFirst();
		for(int i=1;i<size(); i++)
			if(result > getLong(i)) 
				result = getLong(i);
		return result;
	}
	public long getMaxValue() {
		if(isEmpty())return 0;
		long result = getFirst();
		for(int i=1;i<size(); i++)
			if(result < getLong(i)) 
				result = getLong(i);
		return result;
	}
	@Override
	public String toString() {
		String result = "[";
		int i=0;
		// At most ten values are printed; with 12 elements the first ten are followed by ",...".
		for(i = 0; i<size() && i < MAX_TOSTRING_COUNT;i++){
			if(i>0)
				result+=",";
			result+=getLong(i);
		}
		if(i<size())
			return result+",...]";
		return result+"]";
	}
	public int getFirstIndexOf(long l) {
		for(int i=0; i<size();i++){
			if(getLong(i)==l)return i;
		}
		return -1;
	}
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof NTableLong))return false;
		NTableLong right = (NTableLong) obj;
		// Only the first size elements are compared, and capacity and leftover slots are ignored,
		// as in hashCode.
		if(size() != right.size())return false;
		for(int i=0; i<size();i++)
			if(getLong(i) != right.getLong(i))return false;
		return true;	
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		int contentHash = 1;
		// The element hashes are folded first and then combined with size.
		for(int i=0; i<size; i++)
			contentHash = prime * contentHash + Long.hashCode(content[i]);
		result = prime * result + contentHash;
		result = prime * result + size;
		return result;
	}

	public int findFirstNotLess(long value) {
		// Linear scan; returns size when no element is at least value.
		int i=0;
		while(i<size() && getLong(i)<value)
			i++;
		return i;
	}
	public int findLastNotGreater(long value) {
		// Returns -1 when every element is greater than value.
		int i=size()-1;
		while(i>=0 && getLong(i)>value)
			i--;
		return i;
	}
	public boolean containsAnyThat(ILongPredicate predicate) {
		for(int i=0; i<size(); i++)
			if(predicate.satisfy(getLong(i)))return true;
		return false;
	}
	public long findFirstNotLessInterpolation(long value) {
		// Expects content sorted ascending; returns the first index whose element is at least
		// value, or size if there is none.
		if(isEmpty())
			return 0;
		int high = size-1;
		int low = 0;
		// After these two checks content[0] < value <= content[size-1], and the answer stays
		// within low..high+1.
		if(value<=content[low])return 0;
		if(value>content[high])return size;
		while(low+INTERPOLATION_SEARCH_MIN_SIZE<high){
			double range = content[high]-content[low];
			int mid;
			// With low 0, high 100, content running from 0 to 1000 and value 250, mid is 25; a
			// zero range falls back to the midpoint.
			if(range!=0)
				mid = (int) ((value-content[low])/range*(high-low)) + low;
			else
				mid = (low + high)/2;
			mid = Math.min(mid, high);
			mid = Math.max(mid, low);
			long iValue = content[mid];
			if (iValue<value) {
				low = mid+1;
			}
			else if (iValue>value) {
				high = mid-1;
			}
			else{ // iValue == value
				// On a match, the search moves left while the previous element is equal, so the
				// first occurrence is returned.
				if(mid>0 && content[mid-1]==value)
					high = mid-1;
				else			
					return mid;
			}
			
		}
		// The scan returns high+1 when every remaining element is below value.
		while(low <=high){
			if(content[low]>=value) break;
			low++;
		}
		return low;
	}
	/**
	 * Same contract as the interpolation search, but the range is halved each step.
	 */
	public long findFirstNotLessBinary(long value) {
		if(isEmpty())
			return 0;
		int high = size-1;
		int low = 0;
		if(value<=content[low])return 0;
		if(value>content[high])return size;
		while(low+BINARY_SEARCH_MIN_SIZE<high){
			int mid = (low + high)/2;
			long iValue = content[mid];
			if (iValue<value) {
				low = mid+1;
			}
			else if (iValue>value) {
				high = mid-1;
			}
			else{ // iValue == value
				if(mid>0 && content[mid-1]==value)
					high = mid-1;
				else			
					return mid;
			}
			
		}
		while(low <=high){
			if(content[low]>=value) break;
			low++;
		}
		return low;
	}

	
	
}
