/*
 * Declares the callbacks that receive parsed response data, one method per record shape, each
 * taking the response type string first. Most of them also take an int[] tags array. Several
 * shapes come in add and update pairs with matching parameters. The interface itself holds no
 * state and sets no order between calls.
 */
package CalnoFen;

public interface QbResponseHandler
{
	/**
	 * The four arrays are passed without a count, so their lengths are the only bound an
	 * implementation has.
	 */
	void addListEntries(String responseType, int qbNo, String qbEntity, int[] tags, String[] tagNames, String[] tagValues, String[] types);

	/**
	 * The byte count arrives separately from the values array, so the two are independent inputs.
	 */
	void addFlags(String responseType, int bytes, boolean[] values);

	void addTransactionRecord(String responseType, String qbType, String qbSub, int qbNo, long uid,
		String column1, String column2, int column3, long column4, long column5, long column6, int column7, int column8,
		String column9, boolean column10, int[] tags);

	void addEntityRecord(String responseType, String qbType, String qbEntity, boolean column1, int[] tags);

	/**
	 * Same parameter list as addEntityRecord, so implementations tell add from update only by
	 * which method is called.
	 */
	void updateEntityRecord(String responseType, String qbType, String qbEntity, boolean column1, int[] tags);

	void addCodeResponse(String responseType, int qbNo, String responseCode);

	/**
	 * Same parameters as addCodeResponse.
	 */
	void updateCodeResponse(String responseType, int qbNo, String responseCode);

	void addSummaryRecord(String responseType, String qbType, String qbEntity, String column1, int[] tags);

	void addDetailedRecord(String responseType, String qbType, String qbSub, int qbNo, int qbType2, int column1,
		long column2, String column3, String column4, int column5, long column6, long column7, long column8, int column9,
		int column10, String column11, String[] numberTags, boolean isPosting, int[] tags);

	void addAmountRecord(String responseType, String qbType, String qbSub, long column1, int qbNo,
		int[] tags);

	void addFlaggedRecord(String responseType, String qbType, String qbSub, boolean column1, int[] tags);

	void addStatusRecord(String responseType, String qbType, String qbSub, String statusCode, int qbNo, boolean column1,
		int[] tags);

	void addBalanceRecord(String responseType, String qbType, String qbEntity, long column1, boolean isPosting, int[] tags);

	/**
	 * itemCount is passed alongside the per-item arrays rather than derived from any one array's
	 * length.
	 */
	void addLineItems(String responseType, String qbType, String qbSub, int itemCount, int[] qbNos,
		long[] subIds, String[] desc, String[] memos, int[] numbers, long[] numbers2, long[] amounts,
		long[] amounts2, int[] flags, int[] flags2, String[] names, int[] tags);

	void addNoteRecord(String responseType, int qbNo, String column1, String column2);

	void addNameRecord(String responseType, String qbType, String qbEntity, int qbNo, String[] name4, int[] tags);

	/**
	 * Mirrors addTransactionRecord except that its third parameter is named qbEntity instead of
	 * qbSub.
	 */
	void updateTransactionRecord(String responseType, String qbType, String qbEntity, int qbNo, long uid,
		String column1, String column2, int column3, long column4, long column5, long column6, int column7, int column8,
		String column9, boolean column10, int[] tags);

	/**
	 * The only record shape here besides addFlags, addCodeResponse, updateCodeResponse,
	 * addNoteRecord and addCompoundRecord that carries no tags.
	 */
	void addSimpleRecord(String responseType, String qbEntity);

	/**
	 * isPosting and isFinal are arrays here, unlike the single isPosting flag in addDetailedRecord
	 * and addBalanceRecord.
	 */
	void addCompoundRecord(String responseType, String name2, String name3, String passCard, String dateSeries,
		boolean[] isPosting, boolean[] isFinal, String[] name6, String[] name7, String name8);
}
