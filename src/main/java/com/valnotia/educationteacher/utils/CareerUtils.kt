package com.valnotia.educationteacher.utils

import android.annotation.SuppressLint
import android.util.SparseArray
import com.valnotia.educationteacher.R

object CareerUtils {


    /**
     * growType is 1-based, as the editor writes it: "2" gives "智-学业水平"; an empty string or "0"
     * gives the first type. Non-numeric or out-of-range input throws.
     */
    fun getCareerType(type: String): String {
        var typeStr = type
        if (typeStr.isEmpty()) {
            typeStr = "0"
        }
        val t = typeStr.toInt()
        return careerTypes[if (t > 0) t - 1 else 0]
    }

    val careerTypes: List<String>
        get() {
            // A new list is built on every access. The order fixes each type's index.
            return mutableListOf("德-思想品德", "智-学业水平", "体-身心健康", "美-艺术素养", "劳-社会实践", "综合-家庭与生活")
        }

    @SuppressLint("UseSparseArrays")
    fun getHomeFunction(): SparseArray<Int> {

        // Key 105 has no entry, so get(105) returns null.
        val sparseArray = SparseArray<Int>()
        sparseArray.put(101, R.drawable.ic_home_homework)
        sparseArray.put(102, R.drawable.ic_home_notice)
        sparseArray.put(103, R.drawable.ic_home_send_red_flower)
        sparseArray.put(104, R.drawable.ic_home_growth_archives)
        sparseArray.put(106, R.drawable.ic_home_my_class)
        return sparseArray
    }


}
