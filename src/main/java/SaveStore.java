/*
 * Keeps game data in two record stores: "Jigsaw" holds text records that are read back as
 * integers, and "Score" holds one four-byte integer per level at record id level + 1. saveScore
 * overwrites an existing record, so saveScores must have created the records first.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class SaveStore {
	private RecordStore scoreStore = null;
	private RecordStore jigsawStore = null;
	private int value;
	private int count;

	public SaveStore() {
		try {
			jigsawStore = RecordStore.openRecordStore("Jigsaw", true);
		} catch (Exception e) {
		}
		try {
			scoreStore = RecordStore.openRecordStore("Score", true);

		} catch (Exception e) {
		}
	}

	/**
	 * Each call adds a new record, and loadCount reads only the last one.
	 */
	public synchronized final void saveString(String score) {
		byte src[] = score.getBytes();
		try {

			jigsawStore.addRecord(src, 0, src.length);
		} catch (Exception e) {
		}

	}

	/**
	 * Parses the last Jigsaw record; if there is none or parsing fails, count keeps its prior
	 * value, which is 0 at first.
	 */
	public final int loadCount() {

		try {
			byte[] recData = new byte[5];
			for (int i = 1; i <= jigsawStore.getNumRecords(); i++) {
				if (jigsawStore.getRecordSize(i) > recData.length) {
					recData = new byte[jigsawStore.getRecordSize(i)];
				}
				int len = jigsawStore.getRecord(i, recData, 0);
				count = Integer.parseInt(new String(recData, 0, len));

			}

		} catch (Exception e) {

		}
		return count;
	}

	public final void saveScores(int scores[]) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// Each score gets its own record, and reset empties the buffer so each record holds
			// one int.
			for (int i = 0; i < scores.length; i++) {
				dos.writeInt(scores[i]);
				dos.flush();

				byte[] byteArray = baos.toByteArray();
				scoreStore.addRecord(byteArray, 0, byteArray.length);
				baos.reset();
			}
			baos.close();

			dos.close();
		}
		catch (Exception e) {

		}

	}

	public final int loadScore(int i) {

		try {
			byte[] recData = new byte[50];
			ByteArrayInputStream bais = new ByteArrayInputStream(recData);
			DataInputStream dis = new DataInputStream(bais);

			// Level i is record i + 1; on failure the last value read is returned.
			scoreStore.getRecord(i + 1, recData, 0);

			value = dis.readInt();
			bais.reset();
			bais.close();
			dis.close();

		} catch (Exception e) {

		}

		return value;
	}

	public final void saveScore(int scores, int level) {
		ByteArrayOutputStream baos;
		DataOutputStream dos;
		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			dos.writeInt(scores);
			dos.flush();
			byte[] byteArray = baos.toByteArray();
			scoreStore.setRecord(level + 1, byteArray, 0, byteArray.length);
			baos.reset();
			baos.close();
			dos.close();
		}

		catch (Exception e) {

		}
	}

}
