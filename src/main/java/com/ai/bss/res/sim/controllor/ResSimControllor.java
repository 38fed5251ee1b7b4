/*
 * Exposes the SIM resource operations over HTTP under /res/sim, and each handler passes its JSON
 * body or query parameter to ResSimService. Most handlers catch BaseException and turn it into a
 * CommonResponse failure, so the HTTP status stays 200 even when the operation fails. The handlers
 * that catch nothing (single lookup, paged list, update, status counts) let any exception go to
 * Spring's default error handling. Handlers that take several ids read them as one comma-separated
 * string from the DTO's bitchId field.
 */
package com.ai.bss.res.sim.controllor;

import com.ai.abc.api.model.CommonResponse;
import com.ai.abc.exception.BaseException;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.res.sim.constant.ResSimConsts;
import com.ai.bss.res.sim.dto.ListPageSimDto;
import com.ai.bss.res.sim.dto.SimResInstanceCriteria;
import com.ai.bss.res.sim.dto.SimResInstanceDto;
import com.ai.bss.res.sim.model.SimResInstance;
import com.ai.bss.res.sim.service.ResSimService;

import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/res/sim")
public class ResSimControllor {
    private static final Logger log = LoggerFactory.getLogger(ResSimControllor.class);

    /**
     * The only collaborator; the controller keeps no state of its own, so every request goes
     * straight to the service.
     */
    @Autowired
    private ResSimService resSimService;

    //新增
    @RequestMapping(value = "/savaResSim",method = RequestMethod.POST)
    @ResponseBody
    public CommonResponse savaResSim(@RequestBody SimResInstance simResInstance) {
        // The service replaces any repository failure with a BaseException, which ends up here as
        // a failure with code 10010.
        try {
            resSimService.saveResSim(simResInstance);
        }catch (BaseException e){
            return CommonResponse.fail("10010",e.getMessage());
        }
        return CommonResponse.ok();
    }


    //根据Id删除
    @RequestMapping(value = "/deleteResSimById",method = RequestMethod.GET)
    @ResponseBody
    public CommonResponse deleteResSimById(@RequestParam("resInsId") Long resInsId){
        // A null id makes the service throw with code 10013, but this handler always answers with
        // 10010, so only the message carries through.
        try {
            resSimService.deleteResSim(resInsId);
        }catch (BaseException e){
            return CommonResponse.fail("10010",e.getMessage());
        }
        return CommonResponse.ok();
    }
    
    //批量删除sim卡
    @RequestMapping(value = "/deleteBatchSim",method = RequestMethod.POST)
    @ResponseBody
    public CommonResponse deleteBatch(@RequestBody SimResInstanceDto simResInstanceDto){
        // Entries that are not numbers make the service throw NumberFormatException, which is not
        // a BaseException and so is not caught here.
        try {
            resSimService.deleteBatch(simResInstanceDto);
        } catch (BaseException e) {
            return CommonResponse.fail("10010",e.getMessage());
        }
        return CommonResponse.ok();
    }

    //根据Id查询sim卡
    @RequestMapping(value = "/querySimByResInsId",method = RequestMethod.GET)
    @ResponseBody
    public ResponseEntity<CommonResponse> findResSimById(@RequestParam("resInsId") Long resInsId){
        // Returns ok with a null payload when no row has this id.
        SimResInstance simResInstance = resSimService.findResSimByResInsId(resInsId);
        return new ResponseEntity<CommonResponse>(CommonResponse.ok(simResInstance),HttpStatus.OK);
    }

    @RequestMapping(value = "/querySimBatchById",method = RequestMethod.POST)
    @ResponseBody
    public ResponseEntity<CommonResponse<List<SimResInstance>>> querySimBatchById(@RequestBody SimResInstanceDto simResInstanceDto){
        try {
           // Unlike the delete handlers, this one passes e.getCode() back, so the service's own
           // code (10013 for missing ids) reaches the caller.
           List<SimResInstance> simResInstances = resSimService.querySimBatchById(simResInstanceDto);
           return new ResponseEntity<CommonResponse<List<SimResInstance>>>(CommonResponse.ok(simResInstances),HttpStatus.OK);
        } catch (BaseException e) {
            e.printStackTrace();
            return new ResponseEntity<CommonResponse<List<SimResInstance>>>(CommonResponse.fail(e.getCode(),e.getMessage()),HttpStatus.OK);
        }
    }

    @RequestMapping(value = "/listPageSim",method = RequestMethod.POST)
    public ResponseEntity<CommonResponse<Page<SimResInstance>>> listPageSim(@RequestBody ListPageSimDto listPageSimDto){
        // Both the criteria and pageInfo come from one body; a null pageInfo raises
        // NullPointerException before the service is reached.
        SimResInstanceCriteria resInstanceCriteria = listPageSimDto.getSimResInstanceCriteria();
        PageInfo pageInfo = listPageSimDto.getPageInfo();
        // Spring Data page numbers start at zero, so pageNumber 0 with size 10 asks for rows 1 to
        // 10.
        Pageable pageable= new PageRequest(pageInfo.getPageNumber(), pageInfo.getPageSize());
        Page<SimResInstance> batch = resSimService.findBatch(resInstanceCriteria, pageable);
        // Rebuilds the page from the content, the request's pageable and the total count; for
        // example, 45 matches with size 10 gives 5 pages.
        PageImpl page=new PageImpl(batch.getContent(),pageable,batch.getTotalElements());
        return new ResponseEntity<CommonResponse<Page<SimResInstance>>>(CommonResponse.ok(page),HttpStatus.OK);
    }

    //根据Id查询待更新的sim卡
    @RequestMapping(value = "/toupdateById",method = RequestMethod.GET)
    @ResponseBody
    public ResponseEntity<CommonResponse<SimResInstance>> toupdateById(Long resInsId){
        SimResInstance result = resSimService.findResSimByResInsId(resInsId);
        return new ResponseEntity<CommonResponse<SimResInstance>>(CommonResponse.ok(result),HttpStatus.OK);
    }

    //更新sim卡
    @RequestMapping(value = "/updateById",method = RequestMethod.POST)
    @ResponseBody
    public CommonResponse updateByID(@RequestBody SimResInstance resSim){
            // With no catch here, any failure from save propagates as an error response instead of
            // a CommonResponse failure.
            resSimService.updateResSim(resSim);
            return CommonResponse.ok();
    }

    //修改卡状态
    @RequestMapping(value = "/modifyResStatus",method = RequestMethod.POST)
    @ResponseBody
    public CommonResponse modifyResStatus(@RequestBody SimResInstanceDto simResInstanceDto){

        try {
            resSimService.modifyResStatus(simResInstanceDto);
        } catch (BaseException e) {
            e.printStackTrace();
            return CommonResponse.fail(e.getCode(),e.getMessage());
        }
        return CommonResponse.ok();
    }

    //批量修改sim卡状态
    @RequestMapping(value = "/modifyBitchStatus",method = RequestMethod.POST)
    @ResponseBody
    public CommonResponse modifyBatchStatus(@RequestBody SimResInstanceDto simResInstanceDto) throws BaseException {
        // Null input is thrown here rather than returned as a failure, so this case bypasses the
        // catch below; the service repeats the same check.
        if (simResInstanceDto==null||simResInstanceDto.getBitchId()==null) {
            throw new BaseException("10013",ResSimConsts.EXCEPTION_MSG_INVALID_PARAMENTER);
        }
        try {
            resSimService.modifyBatchStatus(simResInstanceDto);
            return CommonResponse.ok();
        } catch (BaseException e) {
            e.printStackTrace();
            return CommonResponse.fail(e.getCode(),e.getMessage());
        }
    }

    //查询各个种类的sim卡数量
    @RequestMapping(value = "queryStatusNum",method = RequestMethod.GET)
    @ResponseBody
    public ResponseEntity<CommonResponse<HashMap<String,Integer>>> queryStatusNum(){
        // The map always holds the four status codes as keys, with 0 where no card has that
        // status.
        HashMap<String, Integer> hashMapResponseResult = resSimService.queryStatusNum();
        return new ResponseEntity<CommonResponse<HashMap<String,Integer>>>(CommonResponse.ok(hashMapResponseResult),HttpStatus.OK);
    }



    //导入txt文本
    @RequestMapping(value = "exportSim",method = RequestMethod.POST)
    @ResponseBody
    public CommonResponse exportSim(@RequestParam("file") MultipartFile file){
        // Every failure (bad encoding, unparseable date, missing fields) comes back with an empty
        // code and the exception's message.
        try {
            resSimService.exportSim(file);
        } catch (IOException e) {
            return CommonResponse.fail("",e.getMessage());
        } catch (ParseException e) {
            return CommonResponse.fail("",e.getMessage());

        } catch (BaseException e) {
            return CommonResponse.fail("",e.getMessage());
        }
        return CommonResponse.ok();
    }

    //下载txt模版示例
    @RequestMapping(value = "downloadTxt",method = RequestMethod.GET)
    @ResponseBody
    public CommonResponse downloadTxt() {
        try {
            // On success the service has already written the file into the servlet response, so
            // null is returned and no further body is added.
            resSimService.downloadTxt();
        } catch (IOException e) {
            return CommonResponse.fail("",e.getMessage());
        }
        return null;
    }


}
