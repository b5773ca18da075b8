/*
 * Drives up to three linked WheelView columns for picking options, where the second column's list
 * depends on the first selection and the third on the first two. setPicker stores the nested
 * lists, builds the adapters and hides unused columns. It also installs selection listeners that
 * rebuild dependent columns and report the chosen indexes to an OnOptionsSelectChangeListener.
 * setCurrentItems and getCurrentItems set and read the three indexes within the current sublists,
 * and the other setters apply one display setting to all wheels.
 */
package wheel.options;

import android.graphics.Typeface;
import android.view.View;

import wheel.R;
import com.contrarywind.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.contrarywind.listener.OnItemSelectedListener;

import com.contrarywind.view.WheelView;

import java.util.List;

public class WheelOptions<T> {
    private View view;
    private WheelView wv_option1;
    private WheelView wv_option2;
    private WheelView wv_option3;

    private List<T> items1;
    /**
     * items2.get(i) is the second column for first index i; items3.get(i).get(j) is the third
     * column for first index i and second index j.
     */
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    /**
     * Starts true; setCurrentItems and setPicker link the columns only while it is set.
     */
    private boolean linkage = true;
    private OnItemSelectedListener onSelect1Listener;
    private OnItemSelectedListener onSelect2Listener;
    private OnOptionsSelectChangeListener optionsSelectListener;

    // 联动等级限制
    private boolean restrictedLinkage=false;
    /**
     * restrictedLinkage true makes a change in an upper column reset the columns below it to index
     * 0 instead of keeping their old index where possible.
     */
    public WheelOptions(View view, boolean restrictedLinkage){
        this.restrictedLinkage=restrictedLinkage;
        this.view=view;
        wv_option1=view.findViewById(R.id.options1);
        wv_option2=view.findViewById(R.id.options2);
        wv_option3=view.findViewById(R.id.options3);
    }

    /**
     * Order matters: each lower column's adapter is rebuilt from the chosen upper indexes before
     * its index is set. options1 must therefore be valid in items2 and option2 in
     * items3.get(options1), or get throws IndexOutOfBoundsException.
     */
    private void setLinkedCurrentItems(int options1, int option2,int options3) {
        if (items1 != null) {
            wv_option1.setCurrentItem(options1);
        }
        if (items2 != null) {
            wv_option2.setAdapter(new ArrayWheelAdapter<>(items2.get(options1)));
            wv_option2.setCurrentItem(option2);
        }
        if (items3 != null) {
            wv_option3.setAdapter(new ArrayWheelAdapter<>(items3.get(options1).get(option2)));
            wv_option3.setCurrentItem(options3);
        }
    }
    public int[] getCurrentItems() {
         int[] currentItems = new int[3];
         currentItems[0] = wv_option1.getCurrentItem();
         if(items2 != null && items2.size() > 0){
             // If the second wheel still shows an index past the end of the sublist for the first
             // selection, 0 is reported; e.g. index 4 with a 3-item sublist gives 0.
             currentItems[1] = wv_option2.getCurrentItem() > items2.get(currentItems[0]).size() - 1 ? 0 : wv_option2.getCurrentItem();
         }else{
             currentItems[1] = wv_option2.getCurrentItem();
         }
        if(items3 != null && items3.size() > 0){
            // Same check for the third column, using the already corrected second index.
            currentItems[2] = wv_option3.getCurrentItem() > items3.get(currentItems[0]).get(currentItems[1]).size() - 1 ? 0 : wv_option3.getCurrentItem();
        }else{
            currentItems[2] = wv_option3.getCurrentItem();
        }
         return currentItems;
    }

    /**
     * notLoop is the inverse of cyclic and is applied to all three wheels.
     */
    public void setNotLoop(boolean notLoop) {
        wv_option1.setCyclic(!notLoop);
        wv_option2.setCyclic(!notLoop);
        wv_option3.setCyclic(!notLoop);
    }
    public void setAlphaGradient(boolean alphaGradient) {
        wv_option1.setAlphaGradient(alphaGradient);
        wv_option2.setAlphaGradient(alphaGradient);
        wv_option3.setAlphaGradient(alphaGradient);
    }

    /**
     * Takes the linked path while linkage is set, so the indexes must fit the nested lists;
     * otherwise each wheel is set on its own.
     */
    public void setCurrentItems(int option1, int option2,int option3) {
        if (linkage) {
            setLinkedCurrentItems(option1, option2,option3);
        } else {
            wv_option1.setCurrentItem(option1);
            wv_option2.setCurrentItem(option2);
            wv_option3.setCurrentItem(option3);
        }
    }


    /**
     * Unlike setNotLoop, this gives each column its own cyclic flag.
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2,boolean cyclic3) {
        wv_option1.setCyclic(cyclic1);
        wv_option2.setCyclic(cyclic2);
        wv_option3.setCyclic(cyclic3);
    }

    public void setDividerColor(int dividerColor) {
        wv_option1.setDividerColor(dividerColor);
        wv_option2.setDividerColor(dividerColor);
        wv_option3.setDividerColor(dividerColor);
    }

    public void setDividerType(WheelView.DividerType dividerType) {
        wv_option1.setDividerType(dividerType);
        wv_option2.setDividerType(dividerType);
        wv_option3.setDividerType(dividerType);
    }

    public void setItemsVisibleCount(int itemsVisibleCount) {
        wv_option1.setItemsVisibleCount(itemsVisibleCount);
        wv_option2.setItemsVisibleCount(itemsVisibleCount);
        wv_option3.setItemsVisibleCount(itemsVisibleCount);
    }

    /**
     * 标签
     */
    public void setLabels(String label1, String label2,String label3) {
        // A null label leaves that wheel's existing label unchanged.
        if (label1 != null) {
            wv_option1.setLabel(label1);
        }
        if (label2 != null) {
            wv_option2.setLabel(label2);
        }
        if(label3 != null) wv_option3.setLabel(label3);
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        wv_option1.setLineSpacingMultiplier(lineSpacingMultiplier);
        wv_option2.setLineSpacingMultiplier(lineSpacingMultiplier);
        wv_option3.setLineSpacingMultiplier(lineSpacingMultiplier);
    }

    public void setOptionsSelectListener(OnOptionsSelectChangeListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    public void setPicker(List<T> options1Items,
                          List<List<T>> options2Items,
                          List<List<List<T>>> options3Items) {

        this.items1 = options1Items;
        this.items2 = options2Items;
        this.items3 = options3Items;

        // 选项1
        wv_option1.setAdapter(new ArrayWheelAdapter<>(items1)); // 设置显示数据
        wv_option1.setCurrentItem(0); // 初始化时显示的数据

        // 选项2
        if (items2 != null) {
            // Shows the second column for first index 0, so items2 must then be non-empty, and
            // items3.get(0) below must be too.
            wv_option2.setAdapter(new ArrayWheelAdapter<>(items2.get(0)));
        }
        // Re-applies the wheel's own current index after the adapter change.
        wv_option2.setCurrentItem(wv_option2.getCurrentItem());

        // 选项3
        if (items3 != null) {
            wv_option3.setAdapter(new ArrayWheelAdapter<>(items3.get(0).get(0)));
        }
        wv_option3.setCurrentItem(wv_option3.getCurrentItem());

        wv_option1.setIsOptions(true);
        wv_option2.setIsOptions(true);
        wv_option3.setIsOptions(true);
        // A column with no data is removed from the layout (GONE), so only one or two wheels show.
        if (this.items2 == null) {
            wv_option2.setVisibility(View.GONE);
        } else {
            wv_option2.setVisibility(View.VISIBLE);
        }
        if (this.items3 == null) {
            wv_option3.setVisibility(View.GONE);
        } else {
            wv_option3.setVisibility(View.VISIBLE);
        }

        onSelect1Listener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (items2 == null) {
                    if (optionsSelectListener != null) {
                        optionsSelectListener.onOptionsSelectChanged(wv_option1.getCurrentItem(), 0, 0);
                    }
                } else {
                    // Without restrictedLinkage, the previous second index is kept but clamped to
                    // the new sublist, e.g. index 5 in a 3-item list becomes 2; with it, the index
                    // is 0.
                    int option2 = 0;
                    if(!restrictedLinkage){
                        option2 = wv_option2.getCurrentItem();
                        if (option2 >= items2.get(index).size() - 1) {
                            option2 = items2.get(index).size() - 1;
                        }
                    }
                    wv_option2.setAdapter(new ArrayWheelAdapter<>(items2.get(index)));
                    wv_option2.setCurrentItem(option2);

                    if (items3 != null) {
                        // Reuses the second-column listener to rebuild the third column and
                        // notify, so a first-column change reports once through that path.
                        onSelect2Listener.onItemSelected(option2);
                    } else {
                        if (optionsSelectListener != null) {
                            optionsSelectListener.onOptionsSelectChanged(index, option2, 0);
                        }
                    }
                }

            }
        };

        onSelect2Listener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int options2) {
                // 联动
                if (items3 != null) {
                    int op1 = wv_option1.getCurrentItem();
                    // Clamps the first index to items3, then the second to its sublist in items2,
                    // before picking the third index the same way onSelect1Listener picks the
                    // second.
                    if(op1 >= items3.size() -1){
                        op1 = items3.size() -1;
                    }
                    int options1 = options2;
                    if (options1 >= items2.get(op1).size() -1) {
                        options1 = items2.get(op1).size() -1;
                    }
                    int options3= 0;
                    if(!restrictedLinkage){
                        options3 = wv_option3.getCurrentItem();
                        if (options3 >= items3.get(op1).get(options1).size() -1) {
                            options3 = items3.get(op1).get(options1).size() -1;
                        }
                    }
                    wv_option3.setAdapter(new ArrayWheelAdapter<>(items3.get(wv_option1.getCurrentItem()).get(options1)));
                    wv_option3.setCurrentItem(options3);
                    // Reports the clamped second and third indexes with the first wheel's current
                    // index.
                    if (optionsSelectListener != null) {
                        optionsSelectListener.onOptionsSelectChanged(wv_option1.getCurrentItem(), options1, options3);
                    }
                }else{
                    if (optionsSelectListener != null) {
                        optionsSelectListener.onOptionsSelectChanged(wv_option1.getCurrentItem(), options2, 0);
                    }
                }
            }
        };
        // 添加联动监听

        if (options1Items != null && linkage) {
            wv_option1.setOnItemSelectedListener(onSelect1Listener);
        }
        if (options2Items != null && linkage) {
            wv_option2.setOnItemSelectedListener(onSelect2Listener);
        }
        if (options3Items != null && linkage) {
            // This listener is attached only if optionsSelectListener was set before setPicker.
            // The first two listeners read the field when an event fires, so for them the call
            // order doesn't matter.
            if(optionsSelectListener != null){
                wv_option3.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        optionsSelectListener.onOptionsSelectChanged(wv_option1.getCurrentItem(), wv_option2.getCurrentItem(), index);
                    }
                });
            }

        }
    }

    public void setTextColorCenter(int textColorCenter) {
        wv_option1.setTextColorCenter(textColorCenter);
        wv_option2.setTextColorCenter(textColorCenter);
        wv_option3.setTextColorCenter(textColorCenter);
    }

    public void setTextColorOut(int textColorOut) {
        wv_option1.setTextColorOut(textColorOut);
        wv_option2.setTextColorOut(textColorOut);
        wv_option3.setTextColorOut(textColorOut);
    }

    public void setTextSize(int textSize) {
        wv_option1.setTextSize(textSize);
        wv_option2.setTextSize(textSize);
        wv_option3.setTextSize(textSize);
    }

    public void setTextXOffset(int xoffset1, int xoffset2,int xoffset3) {
        wv_option1.setTextXOffset(xoffset1);
        wv_option2.setTextXOffset(xoffset2);
        wv_option3.setTextXOffset(xoffset3);
    }

    public void setTypeface(Typeface font) {
        wv_option1.setTypeface(font);
        wv_option2.setTypeface(font);
        wv_option3.setTypeface(font);
    }
}
