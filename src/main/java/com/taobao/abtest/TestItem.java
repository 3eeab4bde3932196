package com.taobao.abtest;

/**
 * 分组条目, 使用者需要继承并将自己的测试内容以成员方法的形式，
 * 暴露基线版本: baseline(),
 * 以及多个测试内容: bucketx() ()内为后台配置的bucket name.
 * 静态修饰符被忽略
 * 例:
 * <pre>
 * public class BannerTestItem extends TestItem {
 *     public BannerTestItem() {
 *         super("banner_black");
 *     }
 *
 *     public void baseline() {
 *     }
 *
 *     public void bucketa_black() {
 *     }
 *
 *     public void bucketb_green() {
 *     }
 *
 *     public void bucketc_blue() {
 *     }
 * }
 * </pre>
 */
public abstract class TestItem {
	/**
	 * ABTestDataItem.btsName
	 */
	protected String mTestName;

	/**
	 * name must equal the server's btsName; a null or empty name makes runTest skip even baseline.
	 */
	public TestItem(String name) {
		mTestName = name;
	}

	public abstract void baseline();
}
