/*
 * Three stages whose ordinals and compareTo follow declaration order, NOT_STARTED lowest.
 */
package net.alroria.models

enum class InitState {
  NOT_STARTED,
  DATABASE_POPULATED,
  DONE
}
