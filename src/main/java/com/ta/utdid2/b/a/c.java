package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.a.a.f;

import java.io.File;
import java.util.Iterator;
import java.util.Map;


/**
 * Key-value store kept in both private SharedPreferences and a copy under external storage, synced
 * by timestamp so the values outlive either copy.
 */
public class c {

    private String a = "";
    private String b = "";
    private boolean c = false;
    private boolean d = false;
    private boolean e = false;
    private SharedPreferences a_5 = null;
    private b a_6 = null;
    private SharedPreferences.Editor a_7 = null;
    private b.a_2 a_8 = null;
    private Context mContext = null;
    private d a_9 = null;
    private boolean f_2 = false;
    
    /**
     * With the alternative-time flag, "t2" decides which copy wins; otherwise "t", which commit
     * writes. Copy order matters: a(x, y) clears y and then fills it from x.
     */
    public c(Context context, String dirName, String spIdName, boolean share_flag_, boolean use_alternative_time_) {
    	c = share_flag_;
    	f_2 = use_alternative_time_;
    	a = spIdName;
    	b = dirName;
    	mContext = context;
    	
    	long tsSharedPref = 0;
    	long tsExtStorage = 0;
    	if(null != context){
    		a_5 = context.getSharedPreferences(spIdName, Context.MODE_PRIVATE);
    		
    		tsSharedPref = a_5.getLong("t", 0);
    		
    	}
		String state = null;
		try{
			state = Environment.getExternalStorageState();
		}catch(Exception e){
			e.printStackTrace();
		}
		if(!f.isEmpty(state)){
	        if (Environment.MEDIA_MOUNTED.equals(state)) {
	            e = true;
	            d = true;
	        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	            d = true;
	            e = false;
	        }else{
	        	e = false;
	            d = false;
	        }
    	}else{
    		e = false;
    		d = false;
    	}
        
        if((d || e) && context != null && !f.isEmpty(dirName)){
        	a_9 = a(dirName);
            if (a_9 != null) {
            	// sync the newer copy between SharedPreferences and external storage
            	try{
            		a_6 = a_9.a(spIdName, Context.MODE_PRIVATE);
            		tsExtStorage = a_6.getLong("t", 0);
                	if(f_2){
                		tsSharedPref = a_5.getLong("t2", 0);
                		tsExtStorage = a_6.getLong("t2", 0);
                		// Zero means never stamped, so a copy with timestamp 0 never overwrites
                		// one that has a timestamp.
                		if(tsSharedPref > tsExtStorage && tsExtStorage > 0){
                			a(a_5, a_6);
                			// Reopened after the copy so reads see the new contents.
                			a_6 = a_9.a(spIdName, Context.MODE_PRIVATE);
                		}else if(tsSharedPref < tsExtStorage && tsSharedPref > 0){
                			a(a_6, a_5);
                			a_5 = context.getSharedPreferences(spIdName, Context.MODE_PRIVATE);
                		}else if(tsSharedPref == 0 && tsExtStorage > 0){
                			a(a_6, a_5);
                			a_5 = context.getSharedPreferences(spIdName, Context.MODE_PRIVATE);
                		}else if(tsExtStorage ==0 && tsSharedPref > 0){
                				a(a_5, a_6);
                				a_6 = a_9.a(spIdName, Context.MODE_PRIVATE);
                		}else if(tsSharedPref == tsExtStorage){
                			a(a_5, a_6);
                			a_6 = a_9.a(spIdName, Context.MODE_PRIVATE);
                		}
                	}else{
	                	if(tsSharedPref > tsExtStorage){
	                		a(a_5, a_6);
	                		a_6 = a_9.a(spIdName, Context.MODE_PRIVATE);
	                	}else if(tsSharedPref < tsExtStorage){
	                		a(a_6, a_5);
	                		a_5 = context.getSharedPreferences(spIdName, Context.MODE_PRIVATE);
	                	}else if(tsSharedPref == tsExtStorage){
	                		a(a_5, a_6);
	                		a_6 = a_9.a(spIdName, Context.MODE_PRIVATE);
	                	}
                	}
                }catch(Exception e){
                	// keep the timestamps read so far
                }
            }
        }
        
        // Both zero means neither copy was ever stamped. With t2 mode a fresh "t2" is written only
        // in that case; without it, whenever the stamps differ or are zero.
        boolean bTimestampEmpty = (tsSharedPref == tsExtStorage) && (tsSharedPref == 0);
        boolean bNow = !f_2 || (f_2 && bTimestampEmpty);
        if(!((tsSharedPref == tsExtStorage) && (tsSharedPref != 0))){
        	long now = System.currentTimeMillis();
        	if(bNow){
        		if(null != a_5){
        			SharedPreferences.Editor ed;
        			ed = a_5.edit();
        			ed.putLong("t2", now);
        			ed.commit();
        		}
        		try {
					if (null != a_6) {
						b.a_2 extEd = a_6.a();
						extEd.a("t2", now);
						extEd.commit();
					}
				} catch (Exception e) {
				}
        	}
        }
    }
    /**
     * Also caches the store in a_9, which commit later uses to reopen the external copy.
     */
    private d a(String dirName) {
        File dir = null;
        dir = a_5(dirName);
        if (dir != null) {
            a_9 = new d(dir.getAbsolutePath());
            return a_9;
        } else {
            return null;
        }
    }
    
    /**
     * Returns the path even if mkdirs fails, so later opening of the store may still fail.
     */
    private File a_5(String dirName) {
        File rootDir = null;
        File tempDir = null;
        rootDir = Environment.getExternalStorageDirectory();
        if (rootDir != null) {
            tempDir = new File(String.format("%s%s%s", rootDir.getAbsolutePath(), File.separator, dirName));
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
        }
        
        return tempDir;
    }
    
    private void a(SharedPreferences sp, b store) {
		if (sp == null || store == null) {
			return;
		}
		b.a_2 ed = store.a();
		if (ed == null) {
			return;
		}
		// Clears the target first, so keys missing from the source are removed and the copy is
		// exact.
		ed.b();
		Map<String, ?> map = sp.getAll();
		Iterator<String> it = map.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			Object value = map.get(key);
			// Only String, int, long, float and boolean carry over; string sets are dropped.
			if (value instanceof String) {
				ed.a(key, (String) value);
			} else if (value instanceof Integer) {
				ed.a(key, ((Integer) value).intValue());
			} else if (value instanceof Long) {
				ed.a(key, ((Long) value).longValue());
			} else if (value instanceof Float) {
				ed.a(key, ((Float) value).floatValue());
			} else if (value instanceof Boolean) {
				ed.a(key, ((Boolean) value).booleanValue());
			}
		}
		ed.commit();
	}
    
    private void a(b store, SharedPreferences sp) {
    	if(store == null || sp == null){
			return;
		}
    	SharedPreferences.Editor ed = sp.edit();
    	if(ed == null){
    		return;
    	}
    	ed.clear();
    	Map<String, ?> map = store.getAll();
    	Iterator<String> it = map.keySet().iterator();
    	while(it.hasNext()){
    		String key = it.next();
    		Object value = map.get(key);
    		if (value instanceof String) {
				ed.putString(key, (String) value);
			} else if (value instanceof Integer) {
				ed.putInt(key, ((Integer) value).intValue());
			} else if (value instanceof Long) {
				ed.putLong(key, ((Long) value).longValue());
			} else if (value instanceof Float) {
				ed.putFloat(key, ((Float) value).floatValue());
			} else if (value instanceof Boolean) {
				ed.putBoolean(key, ((Boolean) value).booleanValue());
			}
    	}
		ed.commit();
    }
    
	/**
	 * If a_5() on the external store returns false, pending edits are committed at once.
	 */
	private boolean b() {
		boolean ret = false;
		if (a_6 != null) {
			ret = a_6.a_5();
			if (!ret) {
				commit();
			}
		}
		return ret;
	}
    
    /**
     * The external editor is made only when storage is writable, so in read-only state writes
     * reach SharedPreferences alone.
     */
    private void b_4(){
    	if(null == a_7 && null != a_5){
    		a_7 = a_5.edit();
    	}
    	if(e == true && a_8 == null && a_6 != null){
    		a_8 = a_6.a();
    	}
    	b();
    }
    public void putString(String key, String value){
    	// "t" is reserved for the commit timestamp and cannot be set or removed by callers.
    	if(!f.isEmpty(key) && !key.equals("t")){
    		b_4();
    		if(a_7 != null){
    			a_7.putString(key, value);
    		}
    		if(a_8 != null){
    			a_8.a(key, value);
    		}
    	}
    }
    
    public void remove(String key){
    	if(!f.isEmpty(key) && !key.equals("t")){
    		b_4();
    		if(a_7 != null){
    			a_7.remove(key);
    		}
    		if(a_8 != null){
    			a_8.a(key);
    		}
    	}
    }
    
    /**
     * Returns true only if every editor that ran reports success; stores that are absent count as
     * success.
     */
    public boolean commit(){
    	long now = System.currentTimeMillis();
    	boolean sucSp = true;
    	boolean sucExt = true;
    	if(null != a_7){
    		if(!f_2 && null != a_5){
    			// Stamped before committing so the stamp and the data land together; t2 mode
    			// leaves "t" alone.
    			a_7.putLong("t", now);
    		}
    		sucSp = a_7.commit();
    	}
    	if(null != a_5 && mContext != null){
    		a_5 = mContext.getSharedPreferences(a, Context.MODE_PRIVATE);
    	}
		String state = null;
		try{
			state = Environment.getExternalStorageState();
		}catch(Exception e){
			e.printStackTrace();
		}
		if(!f.isEmpty(state)){
			if(Environment.MEDIA_MOUNTED.equals(state)){
				// Storage was mounted after construction: the external store is made now and
				// seeded from the side that wins for this mode.
				if(null == a_6){
	        		d externalStorage = a(b);
	        		if(null != externalStorage){
	        			a_6 = externalStorage.a(a, Context.MODE_PRIVATE);
	        			if(!f_2){
	        				a(a_5, a_6);
	        			}else{
	        				a(a_6, a_5);
	        			}
	        			a_8 = a_6.a();
	        		}
	        	}else{
	        		if(null != a_8){
	        			// The external copy gets the same "t" stamp as SharedPreferences.
	        			if(!f_2){
	        				a_8.a("t", now);
	        			}
	        			sucExt = a_8.commit();
	        		}
	        	}	
			}
        	if(Environment.MEDIA_MOUNTED.equals(state) || (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state) && null != a_6)){
        		try{
        			if(a_9 != null){
        				a_6 = a_9.a(a, Context.MODE_PRIVATE);
        			}
        		}catch(Exception e){}
			}
		}
    	return sucSp && sucExt;
    }
	
	/**
	 * SharedPreferences is read first; the external copy is used only when that value is missing
	 * or empty, and "" means absent in both.
	 */
	public String getString(String key){
		b();
		String value = "";
		if(null != a_5){
			value = a_5.getString(key, "");
			if(!f.isEmpty(value)){
				return value;
			}
		}

		if(null != a_6){
			value = a_6.getString(key, "");
		}else{
			value = "";
		}
		
		return value;
	}
	
}
