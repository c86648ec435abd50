package unnamed;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * Example: counts {3, 0, 2} give positions {0, 3, 3} and a total of 5.
 */
public class SectionIndexerImpl implements SectionIndexer {
	
	/** 存放每个section的位置索引数组 */
	private int[] mSectionPositions;
	/** 数据集的总item数量 */
	private int mTotalCount;
	/** section名字数组 */
	private String[] mSections;
	
	/**
	 * 
	 * @param sections
	 *            section名字数组
	 * @param counts
	 *            每个section包含的item数量 
	 */
	public SectionIndexerImpl(String[] sections, int[] counts) {
		//初始化验证
		if (sections == null || counts == null) {
			throw new NullPointerException();
		}
		if (sections.length != counts.length) {
			throw new IllegalArgumentException(
					"The sections and counts arrays must have the same length");
		}
		mSections = sections;
		mSectionPositions = new int[counts.length];
		int position = 0;
		for (int i = 0; i < counts.length; i++) {
			mSectionPositions[i] = position;
			position += counts[i];
		}
		mTotalCount = position;
	}
	
	/**
	 * Returns the internal array itself, so changing it changes later lookups.
	 */
	public int[] getPositions(){
		return mSectionPositions;
	}

	/**
	 * Return section array.
	 */
	@Override
	public String[] getSections() {
		return mSections;
	}

	/**
	 * Given a section index, return the position of it。
	 *
	 * @param sectionIndex the index of the section
	 * @return position If there is no such section or something is
	 *         wrong,return -1
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		// Limit the parameter
		if (sectionIndex < 0 || sectionIndex >= mSections.length) {
			return -1;
		}
		return mSectionPositions[sectionIndex];
	}

	/**
	 * Given a position of the item, find the position of section where this item is in.
	 *
	 * @param position
	 *            item's position
	 * @return section index If there is no such section or something is
	 *         wrong,return -1.
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Limit the parameter
		if (position < 0 || position >= mTotalCount) {
			return -1;
		}
		// binarySearch找不到时返回负的插入点
		int index = Arrays.binarySearch(mSectionPositions, position);
		//转换两种不同情况的返回结果
		if (index < 0) {
			// When nothing matches, binarySearch returns -(insertion point) - 1, so this yields
			// the section before the insertion point. Position 4 in {0, 3, 3} gets -4 and returns
			// 2.
			return -index - 2;
		} 
		// Empty sections share a start position, so on an exact match binarySearch may return any
		// one of them.
		while (index + 1 < mSectionPositions.length && mSectionPositions[index + 1] == position) {
			index++;
		}
		return index;
	}

}
