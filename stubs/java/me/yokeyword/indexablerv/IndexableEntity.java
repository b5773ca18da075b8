// Stand-in for IndexableRecyclerView's IndexableEntity (me.yokeyword, not served): an item indexed by one text field.
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    String getFieldIndexBy();

    void setFieldIndexBy(String indexByField);

    void setFieldPinyinIndexBy(String pinyin);
}
