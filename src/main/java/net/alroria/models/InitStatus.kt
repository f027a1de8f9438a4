/*
 * Seven status values; declaration order fixes ordinals, SIGNING_OUT at 0 through DONE at 6.
 */
package net.alroria.models

enum class InitStatus {
  SIGNING_OUT,
  SIGNING_IN,
  FETCHING_ITEMS,
  SAVING_TO_DATABASE,
  REGISTERING_PUSH_MESSAGES,
  REGISTERING_DEVICE,
  DONE
}
