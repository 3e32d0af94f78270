/*
 * Gson target for the version-check reply. version_code is parsed to an int for comparison, and
 * forcibly equal to 1 marks a forced update.
 */
package xyz.belnenix.to.medicine.update;

import xyz.belnenix.libs.BaseBean;

public class VersionDetialInfo extends BaseBean {
	private static final long serialVersionUID = 1L;
	
  public String version_code;//版本号
  public String version_name;//版本名称
  public String system_name;//系统版名称
  public int needupdate;//是否需要升级
  public String msg;//公告
  public String url;//下载路径
  public int forcibly;//1强制

}
