/*
 * Pools 4096-byte buffers that can be chained through next and filled up to end. getChunk pops a
 * pooled chunk, or makes a new one when the pool is empty. releaseChunk pushes a chunk back only
 * while the pool has room, clearing next and end, and returns the chunk that followed it, so a
 * caller can free a whole chain by looping. Both methods lock on the class.
 */
package weblogic.jdbcbase.mssqlserver4;

/**
 * Fixed-size byte buffer kept in a shared pool for reuse.
 */
public class Chunk{

public static Chunk getChunk() {
     Chunk block = null;

     synchronized(Chunk.class) {
         if(0 == chunkPoolSP) {
             // no blocks in pool
             block = new Chunk();
         }
         else {
             block = chunkPool[--chunkPoolSP];
             chunkPool[chunkPoolSP] = null;
         }
     }

     return block;
}

public static Chunk releaseChunk(Chunk block) {
     // Read before the reset below clears next, so the caller can walk on down the chain.
     Chunk next = block.next;

     synchronized(Chunk.class) {
         if(CHUNK_POOL_SIZE != chunkPoolSP) {
             // space to spare
             chunkPool[chunkPoolSP++] = block;

             block.next = null;
             block.end = 0;
         }
     }

     // returns the next chunk.
     return next;
}

private Chunk() {
     buf = new byte[CHUNK_SIZE];
}

public static final int SIZE_OF_INT = 4;

public static final int CHUNK_SIZE = 4096;
static final int CHUNK_POOL_SIZE = 4096;
private static Chunk[] chunkPool = new Chunk[CHUNK_POOL_SIZE];
private static int chunkPoolSP = 0;

public Chunk next = null;
public byte[] buf = null;
public int end = 0;
};
