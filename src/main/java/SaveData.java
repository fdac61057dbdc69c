/*
 * Keeps all saved data in one RMS record written with data streams. load reads fields back in the
 * exact order save writes them: language, then four rows of a length-prefixed name and a score,
 * then the four stage scores. save sorts the rows before writing. The store opens lazily in open
 * and stays open until dispose.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * What the game keeps in RMS: the chosen language (-1 until chosen), the four high-score rows
 * (names as glyph codes, scores, highest first) and the four stage scores of the current run.
 */
public final class SaveData {
	public static int language = -1;
	public static byte[][] names = { {}, {}, {}, {} };
	public static int[] scores = new int[4];
	public int[] stageScores = new int[4];

	private static final String STORE_NAME = "GreatElude";
	private RecordStore store = null;

	public void load() {
		try {
			open();
			// An empty store keeps the static defaults and the zeroed stage scores.
			if (store.getNumRecords() == 0) {
				return;
			}
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
			language = in.readInt();
			for (int i = 0; i < 4; i++) {
				names[i] = new byte[in.readByte()];
				in.readFully(names[i]);
				scores[i] = in.readInt();
			}
			for (int i = 0; i < 4; i++) {
				stageScores[i] = in.readInt();
			}
		} catch (Exception e) {
			System.out.println("Load " + e);
		}
	}

	/** Puts the four rows in order, highest score first, and writes everything. */
	public void save() {
		// Insertion sort that moves each row's name with its score; equal scores keep their order,
		// so scores 3, 7, 7, 1 become 7, 7, 3, 1.
		for (int i = 1; i < 4; i++) {
			for (int j = i; j > 0 && scores[j] > scores[j - 1]; j--) {
				int score = scores[j];
				scores[j] = scores[j - 1];
				scores[j - 1] = score;
				byte[] name = names[j];
				names[j] = names[j - 1];
				names[j - 1] = name;
			}
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(language);
			for (int i = 0; i < 4; i++) {
				out.writeByte(names[i].length);
				out.write(names[i]);
				out.writeInt(scores[i]);
			}
			for (int i = 0; i < 4; i++) {
				out.writeInt(stageScores[i]);
			}
			byte[] record = bytes.toByteArray();
			open();
			// On an empty store addRecord creates record 1, which load reads; any later save
			// overwrites it.
			if (store.getNumRecords() == 0) {
				store.addRecord(record, 0, record.length);
			} else {
				store.setRecord(1, record, 0, record.length);
			}
		} catch (Exception e) {
			System.out.println("Save " + e);
		}
	}

	public void dispose() {
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			System.out.println("Close " + e);
		}
		// Dropping the handle makes the next load or save reopen the store.
		store = null;
	}

	private void open() throws Exception {
		if (store == null) {
			// Passing true creates the store on first use.
			store = RecordStore.openRecordStore(STORE_NAME, true);
		}
	}
}
