/*
 * Wraps a single shared RecordStore handle: openStore sets it, the read and write calls use it,
 * and closeStore clears it, so calls must go open, then read or write, then close. Errors from the
 * store and the streams are caught and printed rather than thrown. Ints are stored as four bytes
 * each through DataOutputStream.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

// RecordStoreUtil 提供 RMS 打开、写入、读取和关闭操作

public final class RecordStoreUtil {

	/**
	 * Shared by every method; null whenever no store is open.
	 */
	public static RecordStore	recordStore	= null;


	public static final void openStore(String name, boolean isCreate) {
		try {
			recordStore = RecordStore.openRecordStore(name, isCreate);
		} catch (Exception e) {
			System.out.println("open "+ name + " record store error: " + e.getMessage());
			GameConfig.logError(e);
		}
	}
	
	public static final boolean isEmpty(){
		// Starts as true, so a failed count, for example with no store open, reports the store as
		// empty.
		boolean isEmpty = true;
		try {
			if (recordStore.getNumRecords() < 1 ){
				isEmpty = true;
			}else{
				isEmpty = false;
			}			
		} catch (Exception e) {
			GameConfig.logError(e);
		}
		return isEmpty;
	}


	public static final void closeStore() {
		try {
			recordStore.closeRecordStore();
			// Cleared only when the close succeeds.
			recordStore = null;
		} catch (Exception e) {
			System.out.println("close record store error: " + e.getMessage());
			GameConfig.logError(e);
		}
	}


	public static final void writeRecord(int no, byte[] data) {
		int size = 0;
		try {
			// When no is above the record count the data is appended with addRecord, which picks
			// the ID itself; in an empty store that first ID is 1, which matches the record 1 used
			// by loadRecords. Otherwise record no is overwritten.
			size = recordStore.getNumRecords();
			// The first open
			if (no > size) {
				recordStore.addRecord(data, 0, data.length);
				// if the record already set
			} else {
				recordStore.setRecord(no, data, 0, data.length);
			}
		} catch (Exception e) {
			System.out.println("add " + no + " record error: " + e.getMessage());
			GameConfig.logError(e);
		}
	}


	public static final void writeInts(int no, int[] buffer) {
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(buff);
		int i = 0;
		int size = buffer.length;
		for (i = 0; i < size; i++) {
			try {
				dos.writeInt(buffer[i]);
			} catch (Exception e) {
				System.out.println("write data[" + i + "] int error: " + e.getMessage());
				GameConfig.logError(e);
			}
		}
		// The five high scores become 20 bytes.
		byte[] data = buff.toByteArray();
		writeRecord(no, data);
	}


	public static final void readInts(int i, int[] buffer) {
		// Reads buffer.length ints; if the record is null or too short, the entries it cannot fill
		// keep their earlier values.
		byte[] data = readRecord(i);
		if (data != null) {
			ByteArrayInputStream buff = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(buff);
			int s = 0;
			int size = buffer.length;
			for (s = 0; s < size; s++) {
				try {
					buffer[s] = dis.readInt();				
				} catch (Exception e) {
					System.out.println("read data[" + s + "] int error: " + e.getMessage());
					GameConfig.logError(e);
				}
			}
		}
	}


	public static final byte[] readRecord(int no) {
		byte[] data = null;
		try {
			// Returns null when the ID is missing or no store is open.
			data = recordStore.getRecord(no);
		} catch (Exception e) {
			System.out.println("get record byte[] error: " + e.getMessage());
			GameConfig.logError(e);
		}
		return data;
	}
}
