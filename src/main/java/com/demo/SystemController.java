/*
 * Exposes one HTTP endpoint at /t/s that returns the fixed text hello as the response body.
 */
package com.demo;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@ResponseBody
@RestController
@RequestMapping("/t")
public class SystemController {

    @RequestMapping("/s")
    public String tes(){
        return "hello";
    }
}
