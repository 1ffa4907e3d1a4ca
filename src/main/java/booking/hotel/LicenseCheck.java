package booking.hotel;

import java.util.Random;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class LicenseCheck {
	private String storeName
	,data;
	
	private Vector lines;
	
	private RecordStore store;
	
	private static boolean licensed;

	LicenseCheck(String storeName) {
		this.storeName = storeName;
		
		lines = new Vector();
		
		data = new String();
		
		// Load the stored data or generate a new key
		load();
		
		// License status is the field before the first comma
		if (getStatus().equals("0")) {
			licensed = false;
		} else if (getStatus().equals("1")) {
			licensed = true;
		}
	}
	
	private void openStore() {
		try {
			store = RecordStore.openRecordStore(storeName, true);
		} catch (RecordStoreException rse) {
			System.out.println("Exception: rse (open rs)");
			System.out.println(rse.getMessage());
		}
	}
	
	private void closeStore() {
		try {
			store.closeRecordStore();
		} catch (RecordStoreException rse) {
			System.out.println("Exception: rse (close rs)");
			System.out.println(rse.getMessage());
		}
	}
	
	private void deleteStore() {
		try {
			RecordStore.deleteRecordStore(storeName);
		} catch (RecordStoreException rse) {
			System.out.println("Exception: rse (delete rs)");
			System.out.println(rse.getMessage());
		}
	}
	
	private void addRecord(String entry) {
		byte[] b = entry.getBytes();
		
		try {
			store.addRecord(b, 0, b.length);
		} catch (RecordStoreException rse) {
			System.out.println("Exception: rse (add record rs)");
			System.out.println(rse.getMessage());
		}
	}
	
	private int getRecordCount() {
		int recordCount = -1;
		
		try {
			recordCount = store.getNumRecords();
		} catch (RecordStoreException rse) {
			System.out.println("Exception: rse (num record rs)");
			System.out.println(rse.getMessage());
		}
		return recordCount;
	}
	
	private String getRecord(int id) {
		String entry = null;
		
		try {
			byte[] b = store.getRecord(id);
			entry = new String(b);
		} catch (RecordStoreException rse) {
			System.out.println("Exception: rse (get record rs)");
			System.out.println(rse.getMessage());
		}
		
		return entry;
	}
	
	/* ****>>>>Private store I/O methods************************** */
	
	private void load() {
		openStore();
		
		int recordCount = 0;
		recordCount = getRecordCount();
		
		if (recordCount <= 0) {
			// generate key
			generateKey();
		} else {
			// First record holds the license data, the rest are lines
			data = getRecord(1);

			for (int i=1; i < recordCount; i++) {
				addLine(getRecord(i+1));
			}
		}
	}
	
	public final void save() {
		closeStore();
		deleteStore();
		
		openStore();
		addRecord(data);
		
		for (int i=0; i<lines.size(); i++) {
			addRecord((String)lines.elementAt(i));
		}
		closeStore();
	}
	
	/* Public methods ++++++++++++++++++++++++++++++++++++++++++++++ */
	
	public final void clearLines() {
		lines.removeAllElements();
	}
	
	public final void addLine(String in) {
		lines.addElement(in);
	}
	
	public final void removeLine(int index) {
		lines.removeElementAt(index);
	}
	
	public final Vector getLines() {
		return lines;
	}
	
	/* Specific methods +++++>>>>>>>>>>>>>>>>>>>>>>>>>>>++++++ */
	private String getStatus() {
		return data.substring(0,data.indexOf(','));
	}
	
	/* Licenser code range **>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>**/
	public final String getKey() {
		return data.substring(data.indexOf(',') + 1);
	}
	
	public static boolean isLicensed() {
		return licensed;
	}
	
	private void generateKey() {
		Random r = new Random();
		
		// Key of two groups of five letters or digits
		String key = new String();
		int ascii = 0;
		
		for (int i=0; i<5;i++) {
			ascii = 65 + (r.nextInt() & 31);
			
			if (ascii > ('Z')) {
				ascii = ascii - ('Z') + ('0');
			}
			key = key + (char)(ascii);
		}
		// Group separator
		key = key + "-";
		
		for (int i=0; i<5;i++) {
			ascii = 65 + (r.nextInt() & 31);

			if (ascii > ('Z')) {
				ascii = ascii - ('Z') + ('0');
			}
			key = key + (char)(ascii);
		}
		data = "0," + key;
	}
	
	public final boolean verifyKey(String check) {
		String key = getKey();
		String serial = new String();
		
		// Initiate the array
		int[] digits = new int[11];
		
		// Key checksum
		int checksum = 0;
		
		for (int i=0; i < 5; i++) {
			// character code shifted by one digit plus its position
			digits[i] = key.charAt(i) * 10 + i;
			
			checksum += key.charAt(i);
		}
		
		for (int i=5; i < 10; i++) {
			// skip the dash between the groups
			digits[i] = key.charAt(i + 1) * 10 + i; 
			
			checksum += key.charAt(i + 1); 
		}
		digits[10] = checksum;
		
		// One check digit per value
		for (int i=0; i < 11; i++) {
			// Sum of the lowest three decimal digits
			int currentSum = 0;
			for (int j=0; j < 3; j++) {
				currentSum += digits[i] % 10;
				digits[i] = (int)(digits[i] / 10);
			}
			
			// Check digit code
			int checkDigit = (int)(currentSum / 10) + (currentSum % 10);

			// Keep it a single digit
			if (checkDigit >= 10) {
				checkDigit = 0;
			}
			
			serial += checkDigit;
		}
		
		if (serial.equals(check)) {
			data = "1," + check;
			return true;
		} else {
			return false;
		}
	}
	/* Licenser code range-**<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<**/
}
