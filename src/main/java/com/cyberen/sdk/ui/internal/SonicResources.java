package com.cyberen.sdk.ui.internal;

import com.cyberen.sdk.core.internal.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Looks up resource ids by name, using reflection on the nested $id, $layout, $raw and $drawable
 * classes of the given class. Fields are cached separately for each kind, and every lookup returns
 * 0 when the name cannot be resolved.
 */
public class SonicResources {
    private static final String TAG = "SonicResources";

    private Class<?> mIdClazz;
    private Class<?> mLayoutClazz;
    private Class<?> mDrawableClazz;
    private Class<?> mRawClazz;
    private Class<?> mResourceClazz;

    private Hashtable<String, Field> mFieldIdMap = new Hashtable<String, Field>();
    private Hashtable<String, Field> mFieldLayoutMap = new Hashtable<String, Field>();
    private Hashtable<String, Field> mFieldDrawableMap = new Hashtable<String, Field>();
    private Hashtable<String, Field> mFieldRawMap = new Hashtable<String, Field>();

    /**
     * Constructor
     *
     * @param resourceClazz resource class, cannot be null
     */
    public SonicResources(Class<?> resourceClazz) {
        mResourceClazz = resourceClazz;

        // Each nested class is loaded on its own, so one that is missing only leaves its own field
        // null. Lookups of that kind then fail inside their try block and return 0.
        try {
            // A nested class uses "$" in its binary name, e.g. com.example.R gives
            // com.example.R$id.
            mIdClazz = Class.forName(mResourceClazz.getName() + "$id");
        } catch (Exception ex) {
            Log.d(TAG, "Failed to get ID class", ex);
        }
        try {
            mLayoutClazz = Class.forName(mResourceClazz.getName() + "$layout");
        } catch (Exception ex) {
            Log.d(TAG, "Failed to get LAYOUT class", ex);
        }

        try {
            mRawClazz = Class.forName(mResourceClazz.getName() + "$raw");
        } catch (Exception ex) {
            Log.d(TAG, "Failed to get RAW class", ex);
        }

        try {
            mDrawableClazz = Class.forName(mResourceClazz.getName() + "$drawable");
        } catch (Exception ex) {
            Log.d(TAG, "Failed to get DRAWABLE class", ex);
        }
    }

    /**
     * Verify that the implemensting application actually has all of the Resource IDs that were passed in.  If
     * any are missing a RuntimeException will be thrown notifying the developer that they need to add them.
     *
     * @param resourceIds list of required resource names
     */
    public void confirmResourcesExist(String... resourceIds) {

        ArrayList<String> resourceNamesNotFound = new ArrayList<String>();

        // A name passes if it resolves under any one of the four kinds. An empty argument list
        // never throws.
        for (String rName : resourceIds) {
            // The resource is checked as ID, LAYOUT, DRAWABLE and RAW; each lookup returns 0 if not found
            if (getResourceId(rName) == 0 && getResourceLayout(rName) == 0 && getResourceDrawable(rName) == 0 && getResourceRaw(rName) == 0) {
                resourceNamesNotFound.add(rName);
                Log.d(TAG, "Unable to find required resource: " + rName);
            }
        }

        // Every missing name is gathered before throwing, so one exception lists them all, e.g.
        // "a, b".
        if (resourceNamesNotFound.size() > 0) {

            StringBuffer missingResousrces = new StringBuffer();
            for (String idName : resourceNamesNotFound) {
                if (missingResousrces.length() > 0) {
                    missingResousrces.append(", ");
                }
                missingResousrces.append(idName);
            }

            throw new RuntimeException("Required resource IDs do not exist: " + missingResousrces);
        }
    }

    /**
     * Get the resource id from the Sonic Resource mapping
     *
     * @param resourceName name of resource
     * @return resource id or 0 if resource not found
     */
    public int getResourceDrawable(String resourceName) {
        int resId = 0;
        try {
            Field f = mFieldDrawableMap.get(resourceName);

            // The first read is unlocked. Under the lock the map is read again, so two threads do
            // not both reflect and store the same name. A name that is not found throws before
            // put, so misses are not cached and are looked up again on every call.
            if (f == null) {
                synchronized (this) {
                    f = mFieldDrawableMap.get(resourceName);
                    if (f == null) {
                        f = mDrawableClazz.getDeclaredField(resourceName);
                        if (f != null) {
                            mFieldDrawableMap.put(resourceName, f);
                        }
                    }
                }
            }
            // The field is read as a static int. A null name, a missing class or field, or a
            // non-static or non-int field all end in the catch below and give 0.
            resId = f.getInt(null);
            Log.v(TAG, "ResourceDrawable - " + resourceName + ", value - " + resId);
        } catch (Exception ex) {
            Log.i(TAG, "No resource drawable: " + resourceName);
            resId = 0;
        }
        return resId;
    }

    /**
     * Get the resource id from the Sonic Resource mapping
     *
     * @param resourceName name of resource
     * @return resource id or 0 if resource not found
     */
    public int getResourceId(String resourceName) {
        // Same lookup and caching as getResourceDrawable, against the $id class.
        int resId = 0;
        try {
            Field f = mFieldIdMap.get(resourceName);

            if (f == null) {
                synchronized (this) {
                    f = mFieldIdMap.get(resourceName);
                    if (f == null) {
                        f = mIdClazz.getDeclaredField(resourceName);
                        if (f != null) {
                            mFieldIdMap.put(resourceName, f);
                        }
                    }
                }
            }

            resId = f.getInt(null);
            Log.v(TAG, "ResourceId - " + resourceName + ", value - " + resId);

        } catch (Exception ex) {
            Log.i(TAG, "No resource id: " + resourceName);
            resId = 0;
        }
        return resId;
    }

    /**
     * Get the resource id from the Sonic Resource mapping
     *
     * @param resourceName name of resource
     * @return resource id or 0 if resource not found
     */
    public int getResourceLayout(String resourceName) {
        // Same lookup and caching as getResourceDrawable, against the $layout class.
        int resId = 0;
        try {
            Field f = mFieldLayoutMap.get(resourceName);

            if (f == null) {
                synchronized (this) {
                    f = mFieldLayoutMap.get(resourceName);
                    if (f == null) {
                        f = mLayoutClazz.getDeclaredField(resourceName);
                        if (f != null) {
                            mFieldLayoutMap.put(resourceName, f);
                        }
                    }
                }
            }
            resId = f.getInt(null);
            Log.v(TAG, "ResourceLayout - " + resourceName + ", value - " + resId);
        } catch (Exception ex) {
            Log.i(TAG, "No resource layout: " + resourceName);
            resId = 0;
        }
        return resId;
    }

    /**
     * Get the resource id from the Sonic Resource mapping
     *
     * @param resourceName name of resource
     * @return resource id or 0 if resource not found
     */
    public int getResourceRaw(String resourceName) {
        // Same lookup and caching as getResourceDrawable, against the $raw class.
        int resId = 0;
        try {
            Field f = mFieldRawMap.get(resourceName);

            if (f == null) {
                synchronized (this) {
                    f = mFieldRawMap.get(resourceName);
                    if (f == null) {
                        f = mRawClazz.getDeclaredField(resourceName);
                        if (f != null) {
                            mFieldRawMap.put(resourceName, f);
                        }
                    }
                }
            }
            resId = f.getInt(null);
            Log.v(TAG, "ResourceRaw - " + resourceName + ", value - " + resId);
        } catch (Exception ex) {
            Log.i(TAG, "No resource raw: " + resourceName);
            resId = 0;
        }
        return resId;
    }
}
