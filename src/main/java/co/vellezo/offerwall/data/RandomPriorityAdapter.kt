/*
 * Gson adapter that reads a number as a Float and adds random jitter below 0.001, so 5 becomes a
 * value from 5.0 up to 5.001; any read failure yields 0f.
 */
package co.vellezo.offerwall.data

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import java.util.Random

class RandomPriorityAdapter : TypeAdapter<Float>() {
    override fun write(writer: JsonWriter?, value: Float?) {

    }

    override fun read(input: JsonReader): Float {
        try {
            return input.nextDouble().toFloat() + (Random().nextFloat()/1000)

        }catch (e:Exception){

        }

        return 0f
    }


}
