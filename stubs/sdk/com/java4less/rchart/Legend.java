// Stand-in for RChart's Legend: not rebuilt; a legend nobody draws.
package com.java4less.rchart;

public class Legend {

	public String legendLabel;
}
