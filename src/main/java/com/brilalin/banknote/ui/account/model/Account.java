package com.brilalin.banknote.ui.account.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable account row, filled from the account list reply (mob_main02_r001) and handed to the
 * transaction list screen as the "ACCOUNT" extra. Field comments name the server keys.
 */
public class Account implements Parcelable {

	/**
	 * String fields may be null. writeString and readString carry null through the parcel.
	 */
	public String uniqueNo;      //금융고유번호 fnnc_unq_no
	public String bankCode;      //은행코드 bank_cd
	public String bankName;      //은행명 bank_nm
	public String accountName;   //계좌별칭 acct_nick_nm
	public String accountNo;     //최종조회일시 lagt_dt (shown as the inquiry time)
	public String status;        //조회결과 lagt_rslt ("정상" for a sound account)
	public String accountType;   //계좌번호 acct_no
	public String errorMessage;  //상세결과 dtl_rslt
	/**
	 * The amounts are doubles and default to 0.0 when never set.
	 */
	public double balance;       //현재잔액 cur_amt
	public double availableAmount; //출금가능금액 real_amt

	public Account() {}

	public String getUniqueNo() {
		return uniqueNo;
	}

	public void setUniqueNo(String uniqueNo) {
		this.uniqueNo = uniqueNo;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public void setAvailableAmount(double availableAmount) {
		this.availableAmount = availableAmount;
	}

	@Override
	public int describeContents() {
		// No file descriptors in the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is the wire format. Any field added here must be read at the same
		// position in Account(Parcel), or every later field shifts.
		dest.writeString(this.uniqueNo);
		dest.writeString(this.bankCode);
		dest.writeString(this.bankName);
		dest.writeString(this.accountName);
		dest.writeString(this.accountNo);
		dest.writeString(this.status);
		dest.writeString(this.accountType);
		dest.writeString(this.errorMessage);
		// Doubles come after all strings. Reading a double where a string was written gives wrong
		// values, not an error.
		dest.writeDouble(this.balance);
		dest.writeDouble(this.availableAmount);
	}

	/**
	 * Reads fields in the same order writeToParcel wrote them.
	 */
	public Account(Parcel in) {
		this.uniqueNo = in.readString();
		this.bankCode = in.readString();
		this.bankName = in.readString();
		this.accountName = in.readString();
		this.accountNo = in.readString();
		this.status = in.readString();
		this.accountType = in.readString();
		this.errorMessage = in.readString();
		this.balance = in.readDouble();
		this.availableAmount = in.readDouble();
	}

	/**
	 * Parcelable requires a static field with this exact name. Without it, unparcelling the
	 * "ACCOUNT" extra fails.
	 */
	public static final Creator<Account> CREATOR = new Creator<Account>() {
		@Override
		public Account createFromParcel(Parcel source) {
			return new Account(source);
		}

		@Override
		public Account[] newArray(int size) {
			return new Account[size];
		}
	};
}
