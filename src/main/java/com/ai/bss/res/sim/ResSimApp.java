/*
 * Starts the Spring Boot application and scans the whole com.ai package tree for components.
 */
package com.ai.bss.res.sim;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication(scanBasePackages = {"com.ai"})
public class ResSimApp {
    public static void main(String[] args) {
        SpringApplication.run(ResSimApp.class, args);
    }
}
