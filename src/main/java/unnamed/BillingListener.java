package unnamed;

import com.skplanet.dev.guide.pdu.Response;

/**
 * 결제에 대한 응답값 받는 부분 */
public interface BillingListener {
	/** 결제 성공시 - 구글 */
	public void onSuccessBillingByGoogle(Purchase result);
	/** 결제 실패시 - 구글 */
	public void onFailedBillingByGoogle(String sku);

	/** 결제 성공시 - 원스토어 */
	public void onSuccessBillingByOneStore(Response result);
	/** 결제 실패시 - 원스토어 */
	public void onFailedBillingByOneStore(String sku);
}
