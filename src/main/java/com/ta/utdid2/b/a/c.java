/*
 * Keeps one set of key-value data mirrored in two copies. One copy is the app-private
 * SharedPreferences file named spName. The other, made only when external storage is available and
 * dirName is not empty, is created under a directory of that name on external storage. The
 * constructor compares the timestamp keys of the two copies, overwrites the older copy with the
 * newer one, and may then stamp "t2" with the current time. putString and remove stage changes in
 * both editors, commit writes both and stamps "t", and getString reads SharedPreferences first and
 * falls back to the external copy.
 */
package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.a.a.f;

import java.io.File;
import java.util.Iterator;
import java.util.Map;


public class c {

    private String spName = "";
    private String dirName = "";
    private boolean shareFlag = false;
    /**
     * Set once in the constructor from the external storage state: mounted gives both flags,
     * read-only gives read only, and any other or failed lookup gives neither.
     */
    private boolean canRead = false;
    private boolean canWrite = false;
    private SharedPreferences sharedPrefs = null;
    private b extStore = null;
    private SharedPreferences.Editor spEditor = null;
    private b.a_2 extEditor = null;
    private Context mContext = null;
    private d extStorage = null;
    /**
     * This flag also stops commit from stamping "t", and it reverses the seeding direction when
     * commit first creates extStore.
     */
    private boolean useAlternativeTime = false;
    
    /**
     * With the alternative-time flag, "t2" decides which copy wins; otherwise "t", which commit
     * writes. Copy order matters: copy(x, y) clears y and then fills it from x.
     */
    public c(Context context, String dirName, String spIdName, boolean share_flag_, boolean use_alternative_time_) {
    	shareFlag = share_flag_;
    	useAlternativeTime = use_alternative_time_;
    	spName = spIdName;
    	this.dirName = dirName;
    	mContext = context;
    	
    	long tsSharedPref = 0;
    	long tsExtStorage = 0;
    	if(null != context){
    		// With a null context, sharedPrefs stays null and the external sync below is skipped,
    		// though commit can still create extStore later.
    		sharedPrefs = context.getSharedPreferences(spIdName, Context.MODE_PRIVATE);
    		
    		tsSharedPref = sharedPrefs.getLong("t", 0);
    		
    	}
		String state = null;
		try{
			state = Environment.getExternalStorageState();
		}catch(Exception e){
			e.printStackTrace();
		}
		if(!f.isEmpty(state)){
	        if (Environment.MEDIA_MOUNTED.equals(state)) {
	            canWrite = true;
	            canRead = true;
	        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	            canRead = true;
	            canWrite = false;
	        }else{
	        	canWrite = false;
	            canRead = false;
	        }
    	}else{
    		canWrite = false;
    		canRead = false;
    	}
        
        // Syncing needs a context and a non-empty dirName, and it happens only when getExternalDir
        // yields a directory.
        if((canRead || canWrite) && context != null && !f.isEmpty(dirName)){
        	extStorage = getExternalStorage(dirName);
            if (extStorage != null) {
            	// sync the newer copy between SharedPreferences and external storage
            	try{
            		extStore = extStorage.a(spIdName, Context.MODE_PRIVATE);
            		tsExtStorage = extStore.getLong("t", 0);
                	if(useAlternativeTime){
                		// The "t" values read earlier are replaced by "t2" values, so with this
                		// flag "t" plays no part in choosing the winner.
                		tsSharedPref = sharedPrefs.getLong("t2", 0);
                		tsExtStorage = extStore.getLong("t2", 0);
                		// Example: a t2 of 500 locally and 300 externally copies SharedPreferences
                		// outward; if one side is 0 the later branches pick the side with a stamp,
                		// and both 0 falls to the equality branch.
                		if(tsSharedPref > tsExtStorage && tsExtStorage > 0){
                			copy(sharedPrefs, extStore);
                			// After each copy, the side that was written to is obtained again,
                			// from extStorage or from context, so later reads use the new object.
                			extStore = extStorage.a(spIdName, Context.MODE_PRIVATE);
                		}else if(tsSharedPref < tsExtStorage && tsSharedPref > 0){
                			copy(extStore, sharedPrefs);
                			sharedPrefs = context.getSharedPreferences(spIdName, Context.MODE_PRIVATE);
                		}else if(tsSharedPref == 0 && tsExtStorage > 0){
                			copy(extStore, sharedPrefs);
                			sharedPrefs = context.getSharedPreferences(spIdName, Context.MODE_PRIVATE);
                		}else if(tsExtStorage ==0 && tsSharedPref > 0){
                				copy(sharedPrefs, extStore);
                				extStore = extStorage.a(spIdName, Context.MODE_PRIVATE);
                		}else if(tsSharedPref == tsExtStorage){
                			copy(sharedPrefs, extStore);
                			extStore = extStorage.a(spIdName, Context.MODE_PRIVATE);
                		}
                	}else{
	                	// Example: a "t" of 900 locally and 0 externally copies SharedPreferences
	                	// outward; equal stamps, including both 0, also copy outward.
	                	if(tsSharedPref > tsExtStorage){
	                		copy(sharedPrefs, extStore);
	                		extStore = extStorage.a(spIdName, Context.MODE_PRIVATE);
	                	}else if(tsSharedPref < tsExtStorage){
	                		copy(extStore, sharedPrefs);
	                		sharedPrefs = context.getSharedPreferences(spIdName, Context.MODE_PRIVATE);
	                	}else if(tsSharedPref == tsExtStorage){
	                		copy(sharedPrefs, extStore);
	                		extStore = extStorage.a(spIdName, Context.MODE_PRIVATE);
	                	}
                	}
                }catch(Exception e){
                	// keep the timestamps read so far
                }
            }
        }
        
        // Example: with the flag off, any pair except two equal nonzero stamps writes "t2" = now
        // to both copies; with the flag on, only two zero stamps cause that write. The stamps used
        // are the ones read before syncing.
        boolean bTimestampEmpty = (tsSharedPref == tsExtStorage) && (tsSharedPref == 0);
        boolean bNow = !useAlternativeTime || (useAlternativeTime && bTimestampEmpty);
        if(!((tsSharedPref == tsExtStorage) && (tsSharedPref != 0))){
        	long now = System.currentTimeMillis();
        	if(bNow){
        		if(null != sharedPrefs){
        			SharedPreferences.Editor ed;
        			ed = sharedPrefs.edit();
        			ed.putLong("t2", now);
        			ed.commit();
        		}
        		try {
					if (null != extStore) {
						b.a_2 extEd = extStore.a();
						extEd.a("t2", now);
						extEd.commit();
					}
				} catch (Exception e) {
				}
        	}
        }
    }
    /**
     * Also caches the store in extStorage, which commit later uses to reopen the external copy.
     */
    private d getExternalStorage(String dirName) {
        File dir = null;
        dir = getExternalDir(dirName);
        if (dir != null) {
            extStorage = new d(dir.getAbsolutePath());
            return extStorage;
        } else {
            return null;
        }
    }
    
    private File getExternalDir(String dirName) {
        File rootDir = null;
        File tempDir = null;
        rootDir = Environment.getExternalStorageDirectory();
        if (rootDir != null) {
            // Builds root, separator and dirName, so a root of /sdcard and a dirName of abc give
            // /sdcard/abc; the File is returned whether or not mkdirs succeeded.
            tempDir = new File(String.format("%s%s%s", rootDir.getAbsolutePath(), File.separator, dirName));
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
        }
        
        return tempDir;
    }
    
    /**
     * Does nothing if either side, or the result of store.a(), is null; only String, Integer,
     * Long, Float and Boolean values carry over, and any other value type is absent from the
     * target.
     */
    private void copy(SharedPreferences sp, b store) {
		if (sp == null || store == null) {
			return;
		}
		b.a_2 ed = store.a();
		if (ed == null) {
			return;
		}
		ed.b();
		Map<String, ?> map = sp.getAll();
		Iterator<String> it = map.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			Object value = map.get(key);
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
    
    /**
     * The same copy in the other direction, with the same five value types; the clear and all puts
     * go out in a single commit.
     */
    private void copy(b store, SharedPreferences sp) {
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
	 * Returns the result of extStore.a_5(), and calls commit when that result is false; without an
	 * external store it returns false and does nothing.
	 */
	private boolean ensureExternalFile() {
		boolean ret = false;
		if (extStore != null) {
			ret = extStore.a_5();
			if (!ret) {
				commit();
			}
		}
		return ret;
	}
    
    /**
     * Each editor is created once and then reused by every later put, remove and commit; the
     * external editor also needs canWrite, so on a read-only mount changes go only to
     * SharedPreferences.
     */
    private void initEditors(){
    	if(null == spEditor && null != sharedPrefs){
    		spEditor = sharedPrefs.edit();
    	}
    	if(canWrite == true && extEditor == null && extStore != null){
    		extEditor = extStore.a();
    	}
    	ensureExternalFile();
    }
    public void putString(String key, String value){
    	// Empty keys and the reserved key "t" are ignored, which leaves the sync timestamp under
    	// the control of commit.
    	if(!f.isEmpty(key) && !key.equals("t")){
    		initEditors();
    		if(spEditor != null){
    			spEditor.putString(key, value);
    		}
    		if(extEditor != null){
    			extEditor.a(key, value);
    		}
    	}
    }
    
    public void remove(String key){
    	if(!f.isEmpty(key) && !key.equals("t")){
    		initEditors();
    		if(spEditor != null){
    			spEditor.remove(key);
    		}
    		if(extEditor != null){
    			extEditor.a(key);
    		}
    	}
    }
    
    /**
     * Returns true only when each editor that was committed succeeded; an editor that was never
     * created counts as a success.
     */
    public boolean commit(){
    	long now = System.currentTimeMillis();
    	boolean sucSp = true;
    	boolean sucExt = true;
    	if(null != spEditor){
    		if(!useAlternativeTime && null != sharedPrefs){
    			spEditor.putLong("t", now);
    		}
    		sucSp = spEditor.commit();
    	}
    	if(null != sharedPrefs && mContext != null){
    		sharedPrefs = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
    	}
		String state = null;
		try{
			state = Environment.getExternalStorageState();
		}catch(Exception e){
			e.printStackTrace();
		}
		if(!f.isEmpty(state)){
			if(Environment.MEDIA_MOUNTED.equals(state)){
				// extStore is null here when storage was not usable at construction; a mounted
				// state now creates it and seeds it, with SharedPreferences winning unless the
				// alternative-time flag is set.
				if(null == extStore){
	        		d externalStorage = getExternalStorage(dirName);
	        		if(null != externalStorage){
	        			extStore = externalStorage.a(spName, Context.MODE_PRIVATE);
	        			if(!useAlternativeTime){
	        				copy(sharedPrefs, extStore);
	        			}else{
	        				copy(extStore, sharedPrefs);
	        			}
	        			extEditor = extStore.a();
	        		}
	        	}else{
	        		if(null != extEditor){
	        			// The external copy gets the same "t" stamp as SharedPreferences.
	        			if(!useAlternativeTime){
	        				extEditor.a("t", now);
	        			}
	        			sucExt = extEditor.commit();
	        		}
	        	}	
			}
        	// extStore is obtained again from the cached extStorage when storage is mounted, or
        	// when it is read-only and a store already exists.
        	if(Environment.MEDIA_MOUNTED.equals(state) || (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state) && null != extStore)){
        		try{
        			if(extStorage != null){
        				extStore = extStorage.a(spName, Context.MODE_PRIVATE);
        			}
        		}catch(Exception e){}
			}
		}
    	return sucSp && sucExt;
    }
	
	/**
	 * An empty string in SharedPreferences counts as missing, so the external value is used
	 * instead; if neither copy has the key, or neither copy exists, the result is "".
	 */
	public String getString(String key){
		ensureExternalFile();
		String value = "";
		if(null != sharedPrefs){
			value = sharedPrefs.getString(key, "");
			if(!f.isEmpty(value)){
				return value;
			}
		}

		if(null != extStore){
			value = extStore.getString(key, "");
		}else{
			value = "";
		}
		
		return value;
	}
	
}
