/*
 * Static integer IDs for XML resources, several of them file-path definitions plus
 * network_security_config; the private constructor blocks instantiation.
 */
package com.calnelor.cloudgame;

public final class R$xml {
    public static int bd_file_paths = 2132017152;
    public static int file_paths = 2132017154;
    public static int filepaths = 2132017155;
    public static int gdt_file_path = 2132017157;
    public static int klevin_provider_paths = 2132017159;
    public static int network_security_config = 2132017160;
    public static int sigmob_provider_paths = 2132017162;

    private R$xml() {}
}
