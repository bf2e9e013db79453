/*
 * Holds a name, label and digests of a content source, computing each hex digest from the source
 * on first request and caching it.
 */
package CalnoFen;

class DigestHolder {
	String name = "";
	String label = "";
	// Digests, computed lazily from the source.
	String md5Hash = "";
	String sha1Hash = "";
	String sha256Hash = "";
	ContentSource source = null;
	boolean computed = false;

	public String getMd5() {
		// An empty string means not yet computed; with no source, the empty string is returned.
		if (md5Hash.length() == 0 && source != null) {
			md5Hash = DigestUtil.hexDigest("MD5", source.getContent());
		}
		return md5Hash;
	}

	public String getSha1() {
		if (sha1Hash.length() == 0 && source != null) {
			sha1Hash = DigestUtil.hexDigest("SHA1", source.getContent());
		}
		return sha1Hash;
	}

	public String getSha256() {
		if (sha256Hash.length() == 0 && source != null) {
			sha256Hash = DigestUtil.hexDigest("SHA256", source.getContent());
		}
		return sha256Hash;
	}
}
