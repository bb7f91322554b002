/*
 * Small insertion-ordered map kept in an array and searched linearly with equals. put never
 * replaces an existing key: a duplicate is appended, and get returns the value stored first. The
 * array grows by 10 slots when full. The enumerations read a snapshot of the array and count taken
 * when they are created, so later puts are not seen.
 */
package oracle.dss.persistence.storagemanager.bi.mapping;

import java.util.Enumeration;

public class Map {
  private MapEntry table[];
  private int count;

  class MapEntry {
    public Object key;
    public Object value;

    public boolean isEqual(Object key2){
      // key is never null because put rejects it, and get(null) finds nothing since equals(null)
      // is false.
      return key.equals(key2);
    }

    public MapEntry(Object key, Object value){
      this.key = key;
      this.value = value;
    }
  }

  public Map() {
    table = new MapEntry[10];
  }

  public Map(int size){
    table = new MapEntry[size];
  }

  public int size() {
    return(count);
  }

  public boolean isEmpty() {
    return (count==0);
  }

  public Object get(Object key){
    MapEntry[] tab = table;
    MapEntry entry = null;
    int index;
    for(index=0; index<count; index++){
      entry = table[index];
      if(entry.isEqual(key)){
        return(entry.value);
      }
    }
    return(null);
  }

  public void put(Object key, Object value){
    if(key==null || value==null){
      throw new NullPointerException();      
    }
    MapEntry entry = new MapEntry(key,value);
    if(count==table.length){
      // With Map(0), count and length are both 0, so the first put grows the table to 10.
      MapEntry temp[] = new MapEntry[count+10];
      for(int i=0; i<count; i++){
        temp[i] = table[i];
      }
      table = temp;
    }
    table[count++] = entry;
    return;            
  }

  public synchronized Enumeration keys(){
    return (Enumeration)new MapEnumerator(table, count, 1);
  }

  public synchronized Enumeration elements(){
    return (Enumeration)new MapEnumerator(table, count, 2);
  }

  class MapEnumerator implements Enumeration{
    MapEntry[] m_table;
    int m_count;
    int m_pos;
    int m_type;

    MapEnumerator(MapEntry[] table, int count, int type){
      m_table = table;
      m_count = count;
      m_type = type;
      m_pos = 0;
    }

    public boolean hasMoreElements(){
      return (m_pos<m_count);
    }

    public Object nextElement(){
      if(m_type==1){
        // Type 1 yields keys and any other type yields values; calling past count throws a runtime
        // exception instead of NoSuchElementException.
        return(m_table[m_pos++].key);
      }else{
        return(m_table[m_pos++].value);
      }
    }
  }

}
