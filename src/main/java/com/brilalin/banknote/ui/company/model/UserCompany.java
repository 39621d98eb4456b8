package com.brilalin.banknote.ui.company.model;

/**
 * One company (이용기관) of the logged-in user, as listed in the main screen's company selector.
 */
public class UserCompany {

	public String companyCode; //이용기관 ID use_intt_id
	public String companyDesc; //사업장명 bsnn_nm

	/**
	 * Both values are stored as given; null is accepted.
	 */
	public UserCompany(String companyCode, String companyDesc) {
		this.companyCode = companyCode;
		this.companyDesc = companyDesc;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public String getCompanyDesc() {
		return companyDesc;
	}
}
