package registry

/** Hands out the services that ServiceLoader found. */
object ServiceRegistry {
    /**
     * Returns its argument unchanged. select throws NoSuchElementException when ServiceLoader
     * found none.
     */
    fun <T> get(service: T): T = service

    /** The first one found. */
    fun <T> select(services: List<T>): T = services.first()
}
