/*
 * Key-value cache contract: look up, store, and test membership by key.
 */
package cache.proxy;

public interface Cache {
    public  Object get(Object key);
    public  void put(Object key,Object object);
    public boolean  contains(Object key);
}
