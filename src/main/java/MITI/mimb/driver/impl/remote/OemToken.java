/*
 * Holds an OEM partner token that is fixed at construction, plus a temporary token and an expiry
 * value that are set later through setters; nothing here checks or refreshes the expiry.
 */
package MITI.mimb.driver.impl.remote;

public class OemToken
{
	private String	oemPartnerToken;
	private String	tempToken;
	private long	expiry;

	public OemToken(String oemPartnerToken)
	{
		this.oemPartnerToken = oemPartnerToken;
	}

	/**
	 * The temporary token that is used for requests.
	 */
	public String getTempToken()
	{
		return this.tempToken;
	}

	public void setTempToken(String tempToken)
	{
		this.tempToken = tempToken;
	}

	public long getExpiry()
	{
		return this.expiry;
	}

	public void setExpiry(long expiry)
	{
		this.expiry = expiry;
	}

	public String getOemPartnerToken()
	{
		return oemPartnerToken;
	}

}
