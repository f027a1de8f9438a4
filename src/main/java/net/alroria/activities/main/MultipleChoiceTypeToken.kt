/*
 * Keeps the full generic type List<Choice<String>> available to Gson despite erasure.
 */
package net.alroria.activities.main

import com.google.gson.reflect.TypeToken

import net.alroria.models.Choice

class MultipleChoiceTypeToken : TypeToken<List<Choice<String>>>()
