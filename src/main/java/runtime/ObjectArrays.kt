/*
 * Copies a collection into an object array in the way Collection.toArray does. The copy starts
 * from the reported size but trusts the iterator, growing by about 1.5 times when more elements
 * appear and truncating when fewer do. The second overload fills the caller's sample array when it
 * is large enough. Otherwise it allocates a new array with the same component type.
 */
package runtime

import java.util.Arrays

/**
 * The same zero-length instance is returned for every empty input to the first overload.
 */
private val EMPTY_ARRAY: Array<Any?> = arrayOfNulls(0)

fun Collection<*>.toObjectArray(): Array<Any?> {
    val size = this.size
    if (size == 0) { return EMPTY_ARRAY }
    val iterator = this.iterator()
    if (!iterator.hasNext()) { return EMPTY_ARRAY }
    var index = 0  // 迭代次数
    var retArray: Array<Any?> = arrayOfNulls(size)
    while (true) {
        retArray[index++] = iterator.next()
        // 检测是存在更多的元素，如果没有了要调整结果数组的大小
        if (index >= retArray.size) {
            if (!iterator.hasNext()) {
                return retArray
            }
            // 大致 1.5 倍的扩容
            var capacity = index * 3 + 1 ushr 1
            if (capacity <= index) { // 处理可能的整型溢出问题
                if (index < Int.MAX_VALUE - 2) {
                    capacity = Int.MAX_VALUE - 2
                } else {
                    throw OutOfMemoryError() //数组已无法再扩容
                }
            }
            retArray = Arrays.copyOf(retArray, capacity)
        } else if (!iterator.hasNext()) {
            retArray = Arrays.copyOf(retArray, index)   //截断到实际元素个数
            return retArray
        }
    }
}

fun Collection<*>.toObjectArray(sample: Array<Any?>?): Array<Any?> {
    // A null sample throws NullPointerException here.
    sample!!
    val size = this.size
    if (size == 0) {
        // For an empty collection, writing null into slot 0 marks the end inside the caller's
        // array.
        if (sample.isNotEmpty()) {
            sample[0] = null
        }
        return sample
    }
    val iterator = this.iterator()
    if (!iterator.hasNext()) {
        if (sample.isNotEmpty()) {
            sample[0] = null
        }
        return sample
    }
    var index = 0  // 迭代次数
    // Reflection keeps the sample's runtime element type when a larger array is needed.
    var retArray = if (size <= sample.size) sample else {
        java.lang.reflect.Array.newInstance(sample.javaClass.componentType, size) as Array<Any?>
    }
    while (true) {
        retArray[index++] = iterator.next()
        // 检测是存在更多的元素，如果没有了要调整结果数组的大小
        if (index >= retArray.size) {
            if (!iterator.hasNext()) {
                return retArray
            }
            // 大致 1.5 倍的扩容
            var capacity = index * 3 + 1 ushr 1
            if (capacity <= index) { // 处理可能的整型溢出问题
                if (index < Int.MAX_VALUE - 2) {
                    capacity = Int.MAX_VALUE - 2
                } else {
                    throw OutOfMemoryError() //数组已无法再扩容
                }
            }
            retArray = Arrays.copyOf(retArray, capacity)
        } else if (!iterator.hasNext()) {
            // 元素比预期少时：直接使用传入的数组则在末尾写入 null，否则截断
            if (retArray === sample) {
                sample[index] = null
                return sample
            }
            retArray = Arrays.copyOf(retArray, index)   //截断到实际元素个数
            return retArray
        }
    }
}
