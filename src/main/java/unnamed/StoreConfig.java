package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface StoreConfig {
    /**
     * Store URL Scheme
     */
    String scheme();

    /**
     * Store Build Type
     */
    String build_type();

    /**
     * PUSH에서 사용하는 GCM sender id
     */
    String gcm_sender_id();

    /**
     * 앱 공개키를 R.raw 에서 가져올 수 있도록 정의한다. (int)
     */
    int raw_rsa_pubkey();

    /**
     * IAB library를 사용할 것인지 HTTP API를 사용하는지 여부
     */
    boolean use_http_client() default false;

    /**
     * StoreType
     */
    String store_type();

    /**
     * sign data 값
     */
    String sign_data();

    /**
     * google play inapp 사용인 경우 개발자의 Public Key
     */
    String google_iab_public_key() default "";

    /**
     * 인앱 SKU 리스트
     */
    String[] google_sku_list() default {};

    /**
     * ONE STORE용 app id 정보
     */
    String onestore_app_id() default "";

    /**
     * HTTP Client 일 경우 서버 EndPoint URL 을 정의
     */
    String http_url();

    /**
     * HTTP API type일 경우 결제 관련 API 이름
     */
    String http_api();
}
