// Stand-in for me.yokeyword indexablerecyclerview's IndexableEntity (not served here): an item
// that an indexed list groups by the field it names.
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
