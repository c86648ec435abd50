/*
 * Response holding a verification record, two string lists under the provePic and idCardPic keys,
 * and a separate status string. The annotated public fields take JSON keys directly, and each also
 * has a getter and setter over the same field. getStatus and setStatus read and write the private
 * verifyStatus, not the inherited status field that isSuccess checks.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class UserVerificationResult extends BaseResponse {
	@JSONField(name = "userVerification")
	public VerificationInfo userVerification;
    @JSONField(name = "provePic")
	public List<String> provePic;
    @JSONField(name = "idCardPic")
	public List<String> idCardPic;
	/**
	 * Has no JSONField annotation; only the getStatus and setStatus pair touches this field.
	 */
	private String verifyStatus;


	public String getStatus() {
		return verifyStatus;
	}

	public void setStatus(String verifyStatus) {
		this.verifyStatus = verifyStatus;
	}

	public VerificationInfo getUserVerification() {
		return userVerification;
	}

	public void setUserVerification(VerificationInfo userVerification) {
		this.userVerification = userVerification;
	}

	public List<String> getProvePic() {
		return provePic;
	}

	public void setProvePic(List<String> provePic) {
		this.provePic = provePic;
	}

	public List<String> getIdCardPic() {
		return idCardPic;
	}

	public void setIdCardPic(List<String> idCardPic) {
		this.idCardPic = idCardPic;
	}

	/**
	 * Static, so a record can be created without an outer response instance. It maps the
	 * userVerification object, with a plain getter and setter for each annotated field.
	 */
	public static class VerificationInfo {
		@JSONField(name = "userId")
		public int userId;
		@JSONField(name = "realname")
		public String realname;
		@JSONField(name = "verifyTitle")
		public String verifyTitle;
		@JSONField(name = "idCardNum")
		public String idCardNum;
		@JSONField(name = "description")
		public String description;
		/**
		 * The record's own integer status, separate from both string status values on the outer
		 * response.
		 */
		@JSONField(name = "status")
		public int status;
		@JSONField(name = "id")
		public int id;
		@JSONField(name = "type")
		public int type;

		public int getUserId() {
			return userId;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public String getRealname() {
			return realname;
		}

		public void setRealname(String realname) {
			this.realname = realname;
		}

		public String getVerifyTitle() {
			return verifyTitle;
		}

		public void setVerifyTitle(String verifyTitle) {
			this.verifyTitle = verifyTitle;
		}

		public String getIdCardNum() {
			return idCardNum;
		}

		public void setIdCardNum(String idCardNum) {
			this.idCardNum = idCardNum;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}
}
