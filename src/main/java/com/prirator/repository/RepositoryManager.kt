package com.prirator.repository

/**
 * The doc center's repositories by tag, kept while a doc center screen is open.
 */
class RepositoryManager private constructor() {

    private val repositories = HashMap<String, Any>()

    fun getRepository(tag: String): Any? = repositories[tag]

    fun register(tag: String, repository: Any) {
        repositories[tag] = repository
    }

    fun clear() {
        repositories.clear()
    }

    companion object {
        private val instance = RepositoryManager()

        fun getInstance(): RepositoryManager = instance
    }
}
