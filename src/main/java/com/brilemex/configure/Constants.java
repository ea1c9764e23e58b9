/*
 * Holds shared mutable static state that any code can read and write: a platform flag, four float
 * coordinates and two string-to-integer maps.
 */
package com.brilemex.configure;

import java.util.HashMap;
import java.util.Map;

public class Constants {
	/** 平台标志 */
	public static final String Plt_Android = "1";
	
    public static float dx, dy, ux, uy;  
    
    public static Map<String, Integer> GoodsMaxMap = new HashMap<String, Integer>();
    public static Map<String, Integer> GoodsMinMap = new HashMap<String, Integer>();
    
}
