/*
 * Wraps a single value together with a numeric type code and a class, and converts it on demand to
 * boolean, int, long, float, double, String or a collection. Each constructor overload fixes the
 * type code from the static type of its argument, so the overload the compiler picks decides which
 * branch every as-method later takes. The as-methods dispatch on that code. A nested BlurObject is
 * unwrapped by recursive calls, and text and plain objects are parsed from toString. Null or
 * unparseable values fall back to false, zero or null.
 */
package com.welsara.framework.util.collection;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * java对象封装
 * 
 */
public class BlurObject implements Serializable, Cloneable {
	
    private final static long serialVersionUID = 1L;
    /**对象*/
    public static final int OBJECT = 1;
    /**基础对象*/
    public static final int BLUR_OBJECT = 2;
    /**Int*/
    public static final int INT = 3;
    /**Long*/
    public static final int LONG = 4;
    /**String*/
    public static final int STRING = 5;
    /**Float*/
    public static final int FLOAT = 6;
    /**Double*/
    public static final int DOUBLE = 7;
    /**Boolean*/
    public static final int BOOLEAN = 8;
    /**Map*/
    public static final int MAP = 9;
    /***List*/
    public static final int LIST = 10;
    /***Set*/
    public static final int SET = 11;
	
    /**
     * One of the constants above, set only by constructors; the no-argument constructor leaves it
     * 0, but obj is then null, so every conversion returns its null default first.
     */
    private int type;
    /**
     * Primitives are stored boxed, e.g. new BlurObject(5) holds an Integer that the INT branches
     * cast back.
     */
    private Object obj;
    /**
     * Collection constructors record the interface (Map, Set, List) rather than the runtime class;
     * it stays null when a null Object or BlurObject is wrapped.
     */
    private Class<? extends Object> objClass; 
    
    public BlurObject(){
    	
    }
    
    /**
     * 构造函数
     * @param obj
     */
    public BlurObject(Object obj){
    	// Picked only when no more specific overload matches, so a String held in a variable of
    	// static type Object lands here as OBJECT, which every conversion treats exactly like
    	// STRING.
    	this.obj = obj;
    	type = OBJECT;
    	if(obj != null){
    		objClass = obj.getClass(); 
    	}
    }
    
    /**
     * 构造函数
     * @param obj
     */
    @SuppressWarnings("rawtypes")
	public BlurObject(Map obj){
    	// Overloads are chosen at compile time, so a HashMap passed as Object becomes OBJECT and
    	// asMap then returns null.
    	this.obj = obj;
    	type = MAP;
    	objClass = Map.class; 
    }
    
    /**
     * 构造函数
     * @param obj
     */
    @SuppressWarnings("rawtypes")
	public BlurObject(Set obj){
    	this.obj = obj;
    	type = SET;
    	objClass = Set.class; 
    }
    
    /**
     * 构造函数
     * @param obj
     */
    @SuppressWarnings("rawtypes")
	public BlurObject(List obj){
    	this.obj = obj;
    	type = LIST;
    	objClass = List.class; 
    }
	
	/**
     * 构造函数
     * @param obj
     */
    public BlurObject(BlurObject obj){
    	// A null argument leaves obj null, so every conversion returns its default instead of
    	// recursing.
    	this.obj = obj;
    	type = BLUR_OBJECT;
    	if(obj != null){
    		objClass = BlurObject.class;
    	}
    }
    
    /**
     * 构造函数
     * @param obj
     */
    public BlurObject(int obj){
    	this.obj = obj;
    	type = INT;
    	objClass = Integer.class;
    }
    
    /**
     * 构造函数
     * @param obj
     */
    public BlurObject(String obj){
    	this.obj = obj;
    	type = STRING;
    	objClass = String.class;
    }
    
    /**
     * 构造函数
     * @param obj
     */
    public BlurObject(float obj){
    	this.obj = obj;
    	type = FLOAT;
    	objClass = Float.class;
    }
    
    /**
     * 构造函数
     * @param obj
     */
    public BlurObject(double obj){
    	this.obj = obj;
    	type = DOUBLE;
    	objClass = Double.class;
    }
    
    /**
     * 构造函数
     * @param obj
     */
    public BlurObject(long obj){
    	this.obj = obj;
    	type = LONG;
    	objClass = Long.class;
    }
    
    /**
     * 构造函数
     * @param obj
     * @param objClass
     */
    public BlurObject(Object obj, Class<? extends Object> objClass){
    	// The given class is kept even if it differs from obj's runtime class; passing null lets
    	// getObjectClass fall back to obj.getClass().
    	this.obj = obj;
    	type = OBJECT;
    	this.objClass = objClass; 
    }
    
    /**
     * 构造函数
     * @param obj
     */
    public BlurObject(boolean obj){
    	this.obj = obj;
    	type = BOOLEAN;
    	objClass = Boolean.class;
    }
    
    /**
     * 获取类型
     * @return 类型
     */
    public int getType(){
    	return type;
    }
    
    /**
     * 作为对象返回
     * @return
     */
    public Object asObject(){
    	return obj;
    }
    
    /**
     * 作为对象返回
     * @return
     */
    public BlurObject asBlurObject(){
    	// A nested wrapper is returned itself, not copied; any other value is re-wrapped through
    	// the Object constructor, so a wrapped int 5 comes back typed OBJECT holding Integer 5.
    	if(type == BLUR_OBJECT){
    		return (BlurObject)obj;
    	}
    	return new BlurObject(obj);
    }
	
    /**
     * 作为map返回
     * @return
     */
    @SuppressWarnings("rawtypes")
	public Map asMap(){
    	// No conversion is tried: a Map wrapped through the Object constructor is typed OBJECT, so
    	// this returns null.
    	if(type == MAP){
    		return (Map)obj;
    	}
    	return null;
    }
    
    /**
     * 作为list返回
     * @return
     */
    @SuppressWarnings("rawtypes")
	public List asList(){
    	if(type == LIST){
    		return (List)obj;
    	}
    	return null;
    }
    
    /**
     * 作为set返回
     * @return
     */
    @SuppressWarnings("rawtypes")
	public Set asSet(){
    	if(type == SET){
    		return (Set)obj;
    	}
    	return null;
    }
    
    /**
     * 返回boolean类型
     * @return 
     */
    public boolean asBoolean(){
    	if(obj == null){
    		return false;
    	}
    	// Numbers are true only when strictly positive, so 0 and -1 give false.
    	if(type == INT){
    		return (Integer)obj > 0;
    	}else if(type == LONG){
    		return (Long)obj > 0;
    	}else if(type == FLOAT){
    		return (Float)obj > 0;
    	}else if(type == DOUBLE){
    		return (Double)obj > 0;
    	}else if(type == BOOLEAN){
    		return (Boolean)obj;
    	}else if(type == STRING || type == OBJECT){
    		// Only the text "true" in any letter case counts, so "1" or "yes" give false.
    		return "true".equalsIgnoreCase(obj.toString());
    	}else if(type == BLUR_OBJECT){
    		return ((BlurObject)obj).asBoolean();
    	}else{
    		return false;
    	}
    }
    
    /**
     * 返回int对象
     * @return
     */
    public int asInt(){
    	if(obj == null){
    		return 0;
    	}
    	if(type == INT){
    		return (Integer)obj;
    	}else if(type == LONG){
    		// Long narrows to its low 32 bits; Float and Double drop the fraction, so 3.9 gives 3.
    		return ((Long) obj).intValue();
    	}else if(type == FLOAT){
    		return ((Float) obj).intValue();
    	}else if(type == DOUBLE){
    		return ((Double) obj).intValue();
    	}else if(type == STRING || type == OBJECT){
    		try{
    			// Parsing as double accepts decimals: "3.7" gives 3 and "-2.5" gives -2,
    			// out-of-range values clamp to the int limits, and "abc" or "" give 0.
    			return (int) Double.parseDouble(obj.toString());
    		}catch(NumberFormatException e){
    			return 0;
    		}
    	}else if(type == BLUR_OBJECT){
    		return ((BlurObject)obj).asInt();
    	}else{
    		return 0;
    	}
    }
    
    /**
     * 返回String类型
     * @return
     */
    public String asString(){
		if (obj == null) {
			return null;
		}
		if (type == STRING || type == OBJECT) {
			return obj.toString();
		}else if(type == BLUR_OBJECT){
    		return ((BlurObject)obj).asString();
    	}else if (type == INT) {
			// Boxed numbers and booleans use their own toString, so a float 1 becomes "1.0".
			return "" + obj;
		} else if (type == LONG){
			return "" + obj;
		} else if (type == FLOAT) {
			return "" + obj;
		} else if (type == DOUBLE) {
			return "" + obj;
		} else if (type == BOOLEAN) {
			return "" + obj;
		} else {
			// Reached for MAP, LIST and SET, which yield an empty string rather than their
			// contents.
			return "";
		}
    }
        
	/**
	 * 返回float类型
	 * 
	 * @return
	 */
	public float asFloat() {
		if (obj == null) {
			return 0f;
		}
		if (type == INT) {
			return ((Integer) obj).floatValue();
		} else if (type == LONG) {
			return ((Long) obj).floatValue();
		} else if (type == FLOAT) {
			return (Float) obj;
		} else if (type == DOUBLE) {
			return ((Double) obj).floatValue();
		} else if (type == STRING || type == OBJECT) {
			try {
				// Parsed as double and then narrowed, so digits beyond float precision are rounded
				// away.
				return (float) Double.parseDouble(this.obj.toString());
			} catch (NumberFormatException e) {
				return 0f;
			}
		} else if(type == BLUR_OBJECT){
    		return ((BlurObject)obj).asFloat();
    	} else {
			return 0f;
		}
	}
	
	/**
	 * 返回double类型
	 * 
	 * @return
	 */
	public double asDouble() {
		if (obj == null) {
			return 0;
		}
		if (type == INT) {
			return ((Integer) obj).doubleValue();
		} else if (type == LONG) {
			return ((Long) obj).doubleValue();
		} else if (type == FLOAT) {
			return ((Float) obj).doubleValue();
		} else if (type == DOUBLE) {
			return (Double) obj;
		} else if (type == STRING || type == OBJECT) {
			try {
				return Double.parseDouble(this.obj.toString());
			} catch (NumberFormatException e) {
				return 0;
			}
		} else if(type == BLUR_OBJECT){
    		return ((BlurObject)obj).asDouble();
    	} else {
			return 0;
		}
	}
	
	/**
	 * 返回long类型
	 * 
	 * @return
	 */
	public long asLong() {
		if (obj == null) {
			return 0l;
		}
		if (type == INT) {
			return ((Integer) obj).longValue();
		} else if (type == LONG) {
			return (Long) obj;
		} else if (type == FLOAT) {
			return ((Float) obj).longValue();
		} else if (type == DOUBLE) {
			return ((Double) obj).longValue();
		} else if (type == STRING || type == OBJECT) {
			try {
				// The text passes through double first, so "12.9" gives 12 and "9007199254740993"
				// becomes 9007199254740992.
				return (long) Double.parseDouble(this.obj.toString());
			} catch (NumberFormatException e) {
				return 0l;
			}
		} else if(type == BLUR_OBJECT){
    		return ((BlurObject)obj).asLong();
    	} else {
			return 0l;
		}
	}
    
    /**
     * 作为指定类型对象返回，类型不符时返回null
     * @param c
     * @return
     */
	public Object asObject(Class<? extends Object> c){
		Object o = null;
		try{
			// Class.cast throws ClassCastException on a mismatch, which is swallowed so the result
			// is null; a null obj casts to null for any class.
			o = c.cast(obj);
		}catch(ClassCastException e){
			
		}
		return o;
	}
	/**
	 * 获取BlurObject封装的对象的类
	 * @return 封装的对象的类
	 */
	public Class<? extends Object> getObjectClass(){
		// The recorded class takes priority over the runtime class.
		if(objClass != null){
			return objClass;
		}else if(obj != null){
			return obj.getClass();
		}else{
			return null;
		}
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same three fields that equals compares, so equal wrappers share a hash.
		result = prime * result + ((obj == null) ? 0 : obj.hashCode());
		result = prime * result
				+ ((objClass == null) ? 0 : objClass.hashCode());
		result = prime * result + type;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BlurObject other = (BlurObject) obj;
		if (this.obj == null) {
			if (other.obj != null)
				return false;
		} else if (!this.obj.equals(other.obj))
			return false;
		if (objClass == null) {
			if (other.objClass != null)
				return false;
		} else if (!objClass.equals(other.objClass))
			return false;
		// The type code is part of equality: new BlurObject(5) and new BlurObject((Object) 5) both
		// hold Integer 5 with Integer.class, yet differ as INT versus OBJECT.
		if (type != other.type)
			return false;
		return true;
	}

	/**
	 * 重载toString方法
	 * @return 字符串
	 */
	@Override
	public String toString(){
		// Null gives the empty string here, whereas asString returns null.
		if(obj != null){
			return obj.toString();
		}
		return "";
	}
	
	public static void main(String[] args) {
		
	}
	
}
