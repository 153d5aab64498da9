/*
 * Wraps one BitmapHolder as a poolable entry. Entries chain through nextEntry so a pool can keep
 * them in a singly linked list, and the inUse flag marks whether one is handed out. A synchronized
 * reference count tells whether callers still hold the entry. allocate fills the holder and
 * records its byte size, and destroy recycles the holder and resets size and count.
 */
package app.textcell;

import model.PoolableItem;

import pool.Recyclable;

public class PooledBitmap implements PoolableItem, Recyclable {

    public PooledBitmap nextEntry;
    public boolean inUse;

    public int byteSize = 0;
        public int refCount = 0;


    public final BitmapHolder bitmapHolder = new BitmapHolder();

    @Override
    public synchronized boolean hasReferences() {
        return refCount > 0;
    }

    @Override
    public void destroy() {
        if (bitmapHolder != null) {
            bitmapHolder.recycle();
        }
        byteSize = 0;
        refCount = 0;
    }

    @Override
    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }


    @Override
    public PooledBitmap getNext() {
        return nextEntry;
    }

    public void setNext( final PooledBitmap entry) {
        nextEntry = entry;

    }

    @Override
    public boolean isInUse() {
        return inUse;
    }


    public void allocate(int width, int height, int type, boolean isMutable, int hashCode) {
        bitmapHolder.allocate(width, height, type, isMutable, hashCode);

        // Size in bytes is row bytes times height; for example 400 row bytes and 50 rows give
        // 20000, which size() then reports.
        byteSize = bitmapHolder.bitmap.getRowBytes() * bitmapHolder.bitmap.getHeight();
    }

    @Override
    public synchronized void release() {
        refCount--;
    }

    public synchronized void acquire() {
        refCount++;
    }

    @Override
    public int getBitmapId() {
        return bitmapHolder.bitmapId;
    }

    @Override
    public void setNextEntry(Object o) {
        setNext((PooledBitmap)o);
    }

    @Override
    public int size() {
        return byteSize;
    }



    @Override
    public BitmapHolder get() {
        // Returns null when the holder has no bitmap, for example before allocate has run.
        return bitmapHolder.bitmap == null ? null : bitmapHolder;
    }

    @Override
    public int getPoolIndex() {
        return bitmapHolder.poolIndex;
    }

}
