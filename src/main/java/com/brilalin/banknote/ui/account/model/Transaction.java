/*
 * Holds one transaction's fields and carries them between screens as a Parcelable. writeToParcel
 * and the Parcel constructor handle the same sixteen values (twelve strings and three doubles in
 * between) in the same order, and CREATOR rebuilds an object through that constructor. toString
 * labels each field with the key names of the transaction data, e.g. trn_dt for date.
 */
package com.brilalin.banknote.ui.account.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Transaction implements Parcelable{




	public  String summary; //적요 abs_txt
	public  String accountNo; //계좌번호 acct_no
	public  String bankName;
	public String uniqueNo;
	public String serialNo;
	public String date;
	public String reference;
	public String accountName;
	public String description;
	public String memo;
	public String transactionType;
	public String postStatus;

	public  String getSummary() {
		return summary;
	}

	public  String getAccountNo() {
		return accountNo;
	}

	public  String getBankName() {
		return bankName;
	}

	public String getUniqueNo() {
		return uniqueNo;
	}

	public String getMemo() {
		return memo;
	}

	public String getDate() {
		return date;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public String getReference() {
		return reference;
	}


	public double getWithdrawAmount() {
		return withdrawAmount;
	}

	public double getDepositAmount() {
		return depositAmount;
	}

	public double getBalance() {
		return balance;
	}

	/**
	 * Amounts are doubles; a Transaction built with the empty constructor holds 0 here and null in
	 * every string field.
	 */
	public double withdrawAmount;
	public double depositAmount;
	public double balance;

	public String bankCode;




	public void setDepositAmount(double depositAmount) {
		this.depositAmount = depositAmount;
	}

	public Transaction(){}

	public void setUniqueNo(String uniqueNo) {
		this.uniqueNo = uniqueNo;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public void setPostStatus(String postStatus) {
		this.postStatus = postStatus;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}



	public void setWithdrawAmount(double withdrawAmount) {
		this.withdrawAmount = withdrawAmount;
	}



	@Override
	public String toString() {
		// The reference field is not part of this text.
		return "Transaction{" +
				"fnnc_unq_no='" + uniqueNo + '\'' +
				", trn_srno='" + serialNo + '\'' +
				", trn_dt='" + date + '\'' +
				", inot_dsnc='" + description + '\'' +
				", bank_cd='" + bankCode + '\'' +
				", bank_nm='" + bankName + '\'' +
				", acct_no='" + accountNo + '\'' +
				", acct_nm='" + accountName + '\'' +
				", wdr_amt=" + withdrawAmount +
				", dps_amt=" + depositAmount +
				", balance=" + balance +
				", abs_txt='" + summary + '\'' +
				", trn_dv='" + transactionType + '\'' +
				", trn_pst='" + postStatus + '\'' +
				", memo='" + memo + '\'' +
				'}';
	}

	public  void setSummary(String summary) {
		this.summary = summary;
	}

	public  void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public  void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is the contract with the Parcel constructor: a field added or moved here
		// must be read at the same position there, or every later value is read into the wrong
		// field.
		dest.writeString(this.uniqueNo);
		dest.writeString(this.serialNo);
		dest.writeString(this.date);
		dest.writeString(this.reference);
		dest.writeString(this.description);
		dest.writeString(this.bankCode);
		dest.writeString(this.bankName);
		dest.writeString(this.accountNo);
		dest.writeString(this.accountName);
		dest.writeDouble(this.withdrawAmount);
		dest.writeDouble(this.depositAmount);
		dest.writeDouble(this.balance);
		dest.writeString(this.summary);
		dest.writeString(this.transactionType);
		dest.writeString(this.postStatus);
		dest.writeString(this.memo);
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public Transaction(Parcel in) {
		// Reads mirror writeToParcel one for one; the three doubles come after accountName and
		// before summary, exactly as they were written.
		this.uniqueNo = in.readString();
		this.serialNo = in.readString();
		this.date = in.readString();
		this.reference = in.readString();
		this.description = in.readString();
		this.bankCode = in.readString();
		this.bankName = in.readString();
		this.accountNo = in.readString();
		this.accountName = in.readString();
		this.withdrawAmount = in.readDouble();
		this.depositAmount = in.readDouble();
		this.balance = in.readDouble();
		this.summary = in.readString();
		this.transactionType = in.readString();
		this.postStatus = in.readString();
		this.memo = in.readString();
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	/**
	 * Android uses CREATOR to rebuild a Transaction from a Parcel, e.g. when one is read back from
	 * an Intent extra; newArray returns an array of the requested size filled with nulls.
	 */
	public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
		@Override
		public Transaction createFromParcel(Parcel source) {
			return new Transaction(source);
		}

		@Override
		public Transaction[] newArray(int size) {
			return new Transaction[size];
		}
	};
}
