/*
 * Declares the SIM resource operations the controller calls: saving, lookup by one id or by
 * several, paged criteria search, per-status counts, status changes, import from an uploaded text
 * file, download of the template and a quiet stream closer. Operations on several cards receive
 * their ids as one comma-separated string inside SimResInstanceDto.
 */
package com.ai.bss.res.sim.service;

import com.ai.bss.res.sim.dto.SimResInstanceCriteria;
import com.ai.bss.res.sim.dto.SimResInstanceDto;
import com.ai.bss.res.sim.model.SimResInstance;

import java.io.Closeable;
import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.web.multipart.MultipartFile;

public interface ResSimService {
    void saveResSim(SimResInstance simResInstance);
    
    /**
     * Returns the cards whose ids appear in the DTO's comma-separated bitchId, for example
     * "3,7,12".
     */
    List<SimResInstance> querySimBatchById(SimResInstanceDto simResInstanceDto);

    /**
     * Keys are the status codes in ResSimConsts, and each value is the number of cards with that
     * status.
     */
    HashMap<String, Integer> queryStatusNum();

    void deleteResSim(Long resInsId);
    
    void deleteBatch(SimResInstanceDto simResInstanceDto);

    void updateResSim(SimResInstance simResInstance);

    SimResInstance findResSimByResInsId(Long resInsId);

    /**
     * A null criteria object means no filtering; paging comes from pageable.
     */
    Page<SimResInstance> findBatch(SimResInstanceCriteria  resInstanceCriteria, Pageable pageable);

    //修改一条卡状态
    void  modifyResStatus(SimResInstanceDto simResInstanceDto);
    
    /**
     * Sets every listed card to the DTO's simStatus in one call.
     */
    void modifyBatchStatus(SimResInstanceDto simResInstanceDto); 
    //导入txt
    void exportSim(MultipartFile file) throws IOException, ParseException;
    
    //下载txt模版示例
    void downloadTxt() throws IOException;

    //关闭流
    void close(Closeable closeable);

}
